/*
 * Mirrors the JSON shown below: a typeStr object with English and Chinese labels, and a content
 * array of symptom entries. The public field names match the JSON keys, so a mapper that binds by
 * field name can fill them.
 */
package com.wellatec.pudding.data;

import java.util.List;

public class SymptomBean {


    /**
     * content : [{"isDefined":true,"textId":1,"code":10001,"en":"Cough","zh":"咳嗽"},{"isDefined":true,"textId":1,"code":10002,"en":"Runny nose","zh":"流鼻涕"},{"isDefined":true,"textId":1,"code":10003,"en":"Sore throat","zh":"咽痛"},{"isDefined":true,"textId":1,"code":10004,"en":"Stuffy nose","zh":"鼻塞"},{"isDefined":true,"textId":1,"code":10005,"en":"Sneezing","zh":"打喷嚏"},{"isDefined":true,"textId":1,"code":10006,"en":"Headache","zh":"头疼"}]
     * typeStr : {"en":"DIY","zh":"自定义"}
     */

    public TypeStrBean typeStr;
    public List<ContentBean> content;

    public static class TypeStrBean {
        /**
         * en : DIY
         * zh : 自定义
         */

        public String en;
        public String zh;
    }

    public static class ContentBean {
        /**
         * isDefined : true
         * textId : 1
         * code : 10001
         * en : Cough
         * zh : 咳嗽
         */

        public boolean isDefined;
        public int textId;
        /**
         * A long here, although the sample codes such as 10001 fit in an int.
         */
        public long code;
        public String en;
        public String zh;
    }
}
