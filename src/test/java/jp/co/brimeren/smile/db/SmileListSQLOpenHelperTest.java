/*
 * Checks SmileListSQLOpenHelper's list queries on the app database. Going by the expected orders,
 * getImageList's first flag keeps only enabled entries and its second lists newest first. Adding a
 * list that repeats an entry keeps a single copy at its first place, still enabled.
 */
package jp.co.brimeren.smile.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmileListSQLOpenHelperTest {

    @Test
    public void listsEnabledOnlyOrNewestFirstAndKeepsWhatIsStored() {
        SmileListSQLOpenHelper db = new SmileListSQLOpenHelper(RuntimeEnvironment.getApplication());
        JsonImage a = new JsonImage("a", "A", "http://localhost/a");
        JsonImage b = new JsonImage("b", "B", "http://localhost/b");
        JsonImage c = new JsonImage("c", "C", "http://localhost/c");
        db.addImageList(asList(a, b));
        db.setEnabled(b);
        // b comes again with the next list: it keeps its place and stays enabled
        db.addImageList(asList(b, c));
        assertEquals(asList(a, b, c), db.getImageList(false, false));
        assertEquals(asList(c, b, a), db.getImageList(false, true));
        // Only b was enabled, and adding it a second time did not clear that.
        assertEquals(asList(b), db.getImageList(true, true));
    }
}
