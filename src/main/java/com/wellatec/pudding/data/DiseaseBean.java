/*
 * Plain data holder with public fields: a label in Chinese and English, plus a list of entries,
 * each with a code, texts in both languages, a textId and an isDefined flag.
 */
package com.wellatec.pudding.data;

import java.util.List;

public class DiseaseBean {

    public TypeStrBean typeStr;
    public List<ContentBean> content;

    public static class TypeStrBean {

        public String zh;
        public String en;
    }

    public static class ContentBean {

        public String code;
        public String en;
        public String zh;
        public int textId;
        public boolean isDefined;
    }
}
