/*
 * Holds one image entry with its id, title and source URL. The id alone decides equality, the hash
 * and the names of the cache files.
 */
package jp.co.brimeren.smile.db;

import java.io.Serializable;

import app.App_Define;

/**
 * 画像サーバーの画像リストの1件。JSONから ParseUtil (Gson) で生成され、SQLiteに保存される。
 * 同じ画像（id）を表すものは等しい。
 */
public class JsonImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String imageUrl;

    public JsonImage(String id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * キャッシュしたファイルの名前
     * @param thumbnail trueの場合はサムネイルのファイル名
     */
    public String getFileName(boolean thumbnail) {
        // For example, id "abc" gives "abc" for the full image and FILE_THUMB_HEAD followed by
        // "abc" for the thumbnail.
        return thumbnail ? App_Define.FILE_THUMB_HEAD + id : id;
    }

    @Override
    public boolean equals(Object o) {
        // Title and URL are ignored, so an entry from a fresh list matches a stored one by id
        // only.
        return o instanceof JsonImage && id != null && id.equals(((JsonImage) o).id);
    }

    @Override
    public int hashCode() {
        // This matches equals, which compares only the id.
        return id == null ? 0 : id.hashCode();
    }
}
