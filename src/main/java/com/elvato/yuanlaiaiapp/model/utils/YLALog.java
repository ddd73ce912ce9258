/*
 * Logging facade with v, d, i, w and e methods whose bodies are empty, so every message is
 * discarded.
 */
package com.elvato.yuanlaiaiapp.model.utils;

/**
 * 日志工具，当前不输出任何内容
 *
 */
public class YLALog {
    public static void v(String ctx, String str) {
    }

    public static void d(String ctx, String str) {
    }

    public static void i(String ctx, String str) {
    }

    public static void w(String ctx, String str) {
    }

    public static void e(String ctx, String str) {
    }
}
