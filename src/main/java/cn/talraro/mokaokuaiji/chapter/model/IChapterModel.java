/*
 * Empty model contract with no methods, implemented by ChapterModel.
 */
package cn.talraro.mokaokuaiji.chapter.model;

public interface IChapterModel {
}
