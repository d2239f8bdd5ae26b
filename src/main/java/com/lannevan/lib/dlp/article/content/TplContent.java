/*
 * Empty base type that each Tpl100xx content class extends.
 */
package com.lannevan.lib.dlp.article.content;

public abstract class TplContent {
}
