/*
 * Only a lookup table: a name's index in iconNames is its image number.
 */
package com.model.youqu.constants;

/**
 * 感谢老板的九个GIF表情，文件在assets/gif下，第N个对应image_N
 */
public class GifIconDefines {

    public static String[] iconNames = {
            "thank_boss_0.gif", "thank_boss_1.gif", "thank_boss_2.gif",
            "thank_boss_3.gif", "thank_boss_4.gif", "thank_boss_5.gif",
            "thank_boss_6.gif", "thank_boss_7.gif", "thank_boss_8.gif"
    };
}
