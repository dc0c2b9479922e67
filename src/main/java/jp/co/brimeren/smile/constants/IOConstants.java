/*
 * Holds the outcome codes that image saving returns.
 */
package jp.co.brimeren.smile.constants;

/**
 * 入出力の定数
 */
public class IOConstants {

    /** 画像保存の結果 */
    public enum Result {
        SUCCESS,
        FAILED,
        /** 同じ名前のファイルが既にあるため保存しなかった */
        EXIST
    }
}
