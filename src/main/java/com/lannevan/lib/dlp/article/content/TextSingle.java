/*
 * Wraps a Text whose content string is printed; Text is an inner class, so each one needs an
 * enclosing TextSingle instance.
 */
package com.lannevan.lib.dlp.article.content;

public class TextSingle {
    public Text text;
    
    public String toString() {
	return String.format("{text: %s}", text.toString());
    }
    
    public class Text {
        public String content;
        
        public String toString() {
	    return String.format("{content: %s}", content.toString());
	}
    }
}
