package com.app.wantlist.helper;

import java.io.File;

public class Validator {

    private static final long TEN_MB = 10L * 1024 * 1024;

    private Validator() {
    }

    /** True for null or for text that is only blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** True when the password, blanks at its ends left out, has fewer than six characters. */
    public static boolean isPasswordLessThanSix(String password) {
        return password == null || password.trim().length() < 6;
    }

    public static boolean isPasswordMatch(String password, String confirmPassword) {
        return password != null && password.equals(confirmPassword);
    }

    /** True when the file at the path exists and is smaller than 10 MB. */
    public static boolean isImageSizeLessThanTen(String path) {
        if (isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() < TEN_MB;
    }
}
