package com.pelnovia.bean;

/** One recognised line of text (Baidu OCR "words_result" item). */
public class WordsResultBean {

    /**
     * It starts empty, so getWords gives null only after setWords(null).
     */
    private String words = "";

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
