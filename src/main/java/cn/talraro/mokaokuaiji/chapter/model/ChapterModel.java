/*
 * Empty model implementing IChapterModel; the presenter creates one and calls nothing.
 */
package cn.talraro.mokaokuaiji.chapter.model;

public class ChapterModel implements IChapterModel {
}
