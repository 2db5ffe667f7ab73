/* Replacement of the SuspensionIndexBar library (com.mcxtzhang.indexlib, not served by any registry), written from the app's calls;
   pinyin from com.belerweb:pinyin4j. */
package com.mcxtzhang.indexlib.IndexBar.bean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin of texts, and the sorting and letter index of {@link BaseIndexPinyinBean} lists.
 */
public final class PinyinIndex
{
    /**
     * The group of texts that do not start with a letter; it sorts after Z.
     */
    public static final String OTHER = "#";

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static
    {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static final Comparator<BaseIndexPinyinBean> COMPARATOR = new Comparator<BaseIndexPinyinBean>()
    {
        @Override
        public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b)
        {
            final int byTag = compareTags(a.getIndexTag(), b.getIndexTag());
            return byTag != 0 ? byTag : a.getIndexPinyin().compareTo(b.getIndexPinyin());
        }
    };

    private PinyinIndex()
    {
    }

    /**
     * Sorts the list in place by group letter ("#" last), then by pinyin.
     */
    public static void sort(List<? extends BaseIndexPinyinBean> list)
    {
        if (list != null && list.size() > 1)
        {
            Collections.sort(list, COMPARATOR);
        }
    }

    /**
     * The group letters of the items, each once, in the order of the sorted list.
     */
    public static List<String> lettersOf(List<? extends BaseIndexPinyinBean> list)
    {
        final List<String> letters = new ArrayList<>();
        if (list != null)
        {
            for (BaseIndexPinyinBean item : list)
            {
                final String tag = item.getIndexTag();
                if (!letters.contains(tag))
                {
                    letters.add(tag);
                }
            }
        }
        return letters;
    }

    /**
     * The position of the first item of the letter's group, or -1.
     */
    public static int positionOf(List<? extends BaseIndexPinyinBean> list, String letter)
    {
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).getIndexTag().equals(letter))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A to Z, then "#".
     */
    public static List<String> allLetters()
    {
        final List<String> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++)
        {
            letters.add(String.valueOf(c));
        }
        letters.add(OTHER);
        return letters;
    }

    private static int compareTags(String a, String b)
    {
        final boolean aOther = OTHER.equals(a);
        final boolean bOther = OTHER.equals(b);
        if (aOther != bOther)
        {
            return aOther ? 1 : -1;
        }
        return a.compareTo(b);
    }

    /**
     * The text in upper case with each Chinese character replaced by its (first) pinyin reading.
     */
    static String toPinyin(String text)
    {
        if (text == null)
        {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            final char c = text.charAt(i);
            String[] readings = null;
            if (c >= 0x4E00)
            {
                try
                {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e)
                {
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0)
            {
                sb.append(readings[0]);
            } else
            {
                sb.append(String.valueOf(c).toUpperCase(Locale.ENGLISH));
            }
        }
        return sb.toString().trim();
    }

    /**
     * The first letter of the pinyin, or "#".
     */
    static String tagOf(String pinyin)
    {
        if (pinyin.length() > 0)
        {
            final char c = pinyin.charAt(0);
            if (c >= 'A' && c <= 'Z')
            {
                return String.valueOf(c);
            }
        }
        return OTHER;
    }
}
