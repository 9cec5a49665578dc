/*
 * Reads a JSON array from an asset file and maps each element to an instance of the given class
 * with Gson; getQuestionBankBeans is the typed shortcut for question bank list items. It reads
 * through App.CONTEXT, so App.onCreate must have run first.
 */
package cn.talraro.mokaokuaiji.base.util;

import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.home.bean.questionbank.QuestionBankListItemBean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 从assets中的JSON数组构建对象列表
 */
public class BuildUtil<T> {

    /**
     * @return one bean per element of the JSON array in the asset; empty when it cannot be read
     */
    public List<T> getBeans(String assetName, Class<T> clazz) {
        List<T> beans = new ArrayList<>();
        Gson gson = new Gson();
        // UTF-8 is named explicitly so that Chinese text in assets does not depend on the
        // platform's default charset; try-with-resources closes the reader and the asset stream on
        // every path.
        try (Reader reader = new InputStreamReader(App.CONTEXT.getAssets().open(assetName), "UTF-8")) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                beans.add(gson.fromJson(element, clazz));
            }
        } catch (IOException e) {
            // Only IOException is caught and turned into an empty or partial list; Gson parse
            // errors and a non-array top level are runtime exceptions and reach the caller.
            LogUtil.e("getBeans " + assetName + ": " + e);
        }
        return beans;
    }

    public static List<QuestionBankListItemBean> getQuestionBankBeans(String assetName) {
        return new BuildUtil<QuestionBankListItemBean>().getBeans(assetName, QuestionBankListItemBean.class);
    }
}
