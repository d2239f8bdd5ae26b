/*
 * Shows the game rules screen by inflating a rules layout into the base activity's content_frame
 * and filling its two text views. Rule one is drawn bold, and rules two to eight appear as one
 * normal-weight block.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevan.proj.baiwankuiyuan.R;

public class GameRuleActivity extends BaseActivity {
    /**
     * Rule one, set in tv_bold, which onCreate makes bold.
     */
    private final String BOLD_TEXT = "1.     25-30天可以收获一株向日葵~收获得来的花可以在有效期内到百万葵园获取惊喜礼品~";
    private final String NORMAL_TEXT = "2.     您可以为向日葵浇水、施肥、除虫、除草并且收获~\n" +
            "3.     记得常浇水哦~5天不浇水花会枯萎~\n" +
            "4.     有虫子的时候需要除虫，不除虫的话花会枯萎哟~\n" +
            "5.     出现杂草需要除草，不除草的话花会停止生长的~\n" +
            "6.     连续玩5天会送您一包肥料，施一包肥可以加速生长1天~每次最多只有一包，用完还会有，不要不用浪费掉哦~\n" +
            "7.     收获完的花会放在您的储物室，点（储物室图标）可以查看~\n" +
            "8.     更多种类的花朵和玩法敬请期待~\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle("游戏规则");

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        // With a null parent the root's own layout_ attributes are dropped, so addView gives it
        // the frame's default parameters.
        View contentView = getLayoutInflater().inflate(R.layout.activity_game_rule, null);
        frameLayout.addView(contentView);

        TextView boldTextView = (TextView) contentView.findViewById(R.id.tv_bold);
        TextView normalTextView = (TextView) contentView.findViewById(R.id.tv_normal);
        // Fake bold thickens glyphs through the paint, so the font needs no bold face.
        boldTextView.getPaint().setFakeBoldText(true);
        boldTextView.setText(BOLD_TEXT);
        normalTextView.setText(NORMAL_TEXT);

    }
}
