/*
 * Supplies app text: a wrapper that reads a string resource by id through the Context, and a fixed
 * list of label strings built on each call.
 */
package com.example.anizwel.poeticword.Anizwel.Tool;

import android.content.Context;

/*
* 获得app的文本资源
* */

public class UtilText {


    /**
     * Resources.getString throws Resources.NotFoundException for an id with no string resource.
     */
    public static String getString(Context context,int id) {
        return context.getResources().getString(id);
    }

    /*
	* 获取所有标签
	* */
    public static String[] labs() {
        // A new array is returned on every call, and some entries repeat.
        return new String[]{"想你", "爱你", "加油", "歌词", "♛", "嗯嗯", "早安", "午安", "(*^ω^*)", "晚安", "台词", "诗词", "开心", "❉",
                "难过", "孤独", "优雅", "ღ", "幽默", "☺", "哦哦", "哦", "嗯", "(•̀へ •́ ╮ )", "好的", "♥", "哼",
                "努力", "(*^ω^*)", "活着", "☀", "♡", "☋", "(。ˇε\u00a0ˇ。）", "(*'へ'*)", "(<_<)", "希望",
                "自由", "♛", "故事", "(。・`ω´・)", "美好", "谎言", "♫", "失去", "(=^▽^=)", "永恒", "´_>`",
                "宫崎骏", "⊙ω⊙", "梦想", "人生", "路", "(\u00a0\u2022\u0325\u0301\u00a0\u02cd\u00a0\u2022\u0300\u0942\u00a0)", "一生所爱", "爱", "励志", "温情", "幸福",
                "´_>`", "明天", "未来", "过去", "现在", "♫", "黑暗", "青春", " (-^〇^-) ", "冒险", "天空", "☹", "微笑"};
    }
}
