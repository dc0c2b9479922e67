/*
 * App-wide constants: cache and file directory names, log tag, request header prefix, fallback
 * image list URL, default display width and JPEG quality.
 */
package app;

/**
 * アプリ共通定義クラス
 * 
 */
public class App_Define {

	/** ファイルキャッシュ用ディレクトリ名 */
	public static final String FILE_CACHE_DIR_NAME = ".smile";

	/** ログ用タグ */
	public static final String LOG_TAG = "smile";

	public static final String FILE_DIR_NAME = "smile";
	public static final String FILE_THUMB_HEAD = "thumb_";
	public static final String UA_HEADER_LIST = "SmileAPIRequest ";
	/** 画像サーバーの画像リストのURL（設定 image_list_url が無い時） */
	public static final String IMAGE_LIST_URL = "http://localhost:8080/list";
	public static final int DEFAULT_DISPLAY_WIDTH = 540;
	public static final int DEFAULT_JPEG_QUALITY = 85;

}
