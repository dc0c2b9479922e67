import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Build check: the committed R.java is the R the code compiles with, so every id that aapt gives
 * (R.txt) must be the one the compiled R holds, and the other way round.
 * Arguments: the R.txt path and the compiled classes folder.
 */
public class CheckR {
    public static void main(String[] args) throws Exception {
        Map<String, String> aapt = new TreeMap<>();
        for (String line : Files.readAllLines(new File(args[0]).toPath())) {
            String[] cells = line.trim().split(" ", 4);
            if (cells.length == 4) {
                aapt.put(cells[1] + "." + cells[2], normalize(cells[3]));
            }
        }
        Map<String, String> committed = new TreeMap<>();
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[1]).toURI().toURL()});
        for (Class<?> type : loader.loadClass("jp.co.brimeren.smile.R").getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    Object value = field.get(null);
                    committed.put(type.getSimpleName() + "." + field.getName(), normalize(
                            value instanceof int[] ? Arrays.toString((int[]) value) : value.toString()));
                }
            }
        }
        if (!aapt.equals(committed)) {
            TreeMap<String, String> all = new TreeMap<>(aapt);
            all.putAll(committed);
            for (String key : all.keySet()) {
                if (!String.valueOf(aapt.get(key)).equals(String.valueOf(committed.get(key)))) {
                    System.err.println("R." + key + ": aapt " + aapt.get(key) + ", R.java " + committed.get(key));
                }
            }
            System.exit(1);
        }
        System.out.println("R ids: " + aapt.size() + " match the committed R.java");
    }

    /** Hex numbers separated by single spaces, from "0x7f010000", "{ 0x7f010000 }" or "[2130771968]". */
    private static String normalize(String value) {
        StringBuilder sb = new StringBuilder();
        for (String number : value.replaceAll("[\\[\\]{},]", " ").trim().split("\\s+")) {
            if (!number.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : " ").append(String.format("0x%08x", Long.decode(number).intValue()));
            }
        }
        return sb.toString();
    }
}
