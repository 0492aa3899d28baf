package com.milelia.murdermystery.easeui.utils;

import android.text.TextUtils;

import com.milelia.murdermystery.easeui.domain.EaseUser;

/**
 * Sets the letter a user is sorted under: the first letter of the shown name (the nick, else the user name) in
 * upper case, or "#" when that is not a Latin letter.
 */
public class InitialLetterResolver {
    public static void setUserInitialLetter(EaseUser user) {
        String name = user.toString();
        String letter = "#";
        if (!TextUtils.isEmpty(name)) {
            char c = Character.toUpperCase(name.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                letter = String.valueOf(c);
            }
        }
        user.setInitialLetter(letter);
    }
}
