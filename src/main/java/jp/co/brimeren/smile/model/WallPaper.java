/*
 * Holds one fixed wallpaper choice as an immutable set of three values: the file name to save
 * under, the full wallpaper drawable, and the button drawable that WallPaperGridAdapter shows in
 * the grid.
 */
package jp.co.brimeren.smile.model;

/**
 * 壁紙一覧の1件（保存するファイル名、壁紙の画像、一覧のボタン画像）
 */
public class WallPaper {

    private final String fileName;
    private final int wallPaperResourceId;
    private final int buttonResourceId;

    public WallPaper(String fileName, int wallPaperResourceId, int buttonResourceId) {
        this.fileName = fileName;
        this.wallPaperResourceId = wallPaperResourceId;
        this.buttonResourceId = buttonResourceId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWallPaperResourceId() {
        return wallPaperResourceId;
    }

    public int getButtonResourceId() {
        return buttonResourceId;
    }
}
