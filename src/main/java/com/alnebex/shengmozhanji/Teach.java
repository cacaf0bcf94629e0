package com.alnebex.shengmozhanji;

/**
 * Tutorials started by the script command s_teach: the text of that id is shown in the text
 * area, which holds the script until the player taps it.
 */
public class Teach {

	static final String[] texts = {
			"拖动左下方的摇杆，角色向摇杆所指的方向行走。",
			"点击右下角的攻击键攻击敌人，按住可以连击。靠近人物或宝箱时点击攻击键，可以对话或调查。",
			"右侧的三个技能键释放装备好的技能，上方的怒气键在怒气满时释放绝技。",
			"点击下方的菜单键打开游戏菜单，可以查看属性、背包、技能、任务、地图和成就，也可以存档。" };

	/** Unknown ids do nothing. */
	static void initTeachEvent(int id) {
		if (id >= 0 && id < texts.length) {
			GCanvas.showTextArea(texts[id]);
			Engine.stopCurSprite();
		}
	}
}
