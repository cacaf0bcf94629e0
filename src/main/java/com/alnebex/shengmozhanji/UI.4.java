package com.alnebex.shengmozhanji;

public class UI {

	  static int achieveIndex;// 当前选择的任务类型

	  static int itemIndex, itemFirst;

	  static int taskPage;

	  static int price;

	  static String[][] bossName;// 升级节点名称

	  static int[][] cardArrowsArray, cardTwoArrowsArray, cardsArray,
	      cardTypeArray;

	  // //卡牌相关
	  static int cardType;

	  static int cardsFlag;

	  static final int[][] taskArrows;

	  static int[][] cardChooseArray;// 设置按键 技能1 技能2 技能3 取消

	  static int[][] sureArray;

	  static byte subST;// 卡牌子状态
	  static int[][] achieveTypeArray, achieveArrowsArray, achievesArray;
	  
	  // //卡牌商店相关
	  static int[][] cardShopType;

	  static int[] cardShopArrow, cardShopDetail;

	  static int[][] cardShopItems;

	  static boolean setKey;

	  static int chooseIndex, chooseFlag;

	  static short[][][] cardPrice;

	  static String[] dis;

	  static boolean isDetail;
	  
	  static byte disType;
	
	  static int disCharCol;
	  
	  /**
	   * Draws the achievement screen: eight entries per page in two columns of four, 170 px apart
	   * horizontally and 40 px apart vertically.
	   */
	  static void achieveDraw() {
		    int fontSize = 20;
		    int x = Map.setOffX;
		    int y = Map.setOffY;
		    Tools.addImage(11, 118 + achieveIndex, x, y, (byte) 0, (byte) 0,
		        10000);

		    Tools.addNum(Achievement.achPoint, 11, 28, x + 64, y + 290, 11, 0xffffffff,
		        (byte) 5, 10000);
		    // The award marker blinks, drawn on even half-steps of gameTime, and only outside tab
		    // 4.
		    if (achieveIndex != 4
		        && (Achievement.hasAward && GCanvas.gameTime / 2 % 2 == 0))
		      Tools.addImage(11, 101, x, y, (byte) 0, (byte) 0, 10000);

		    int achLength = (Achievement.ach[achieveIndex]).length;
		    boolean up = false, down = false;
		    // Up and down flags are set only for more than eight entries. With exactly eight, the
		    // arrows below still appear, but in their idle frames.
		    if (achLength > 8) {
		      if (taskPage > 1)
		        up = true;
		      // Page count rounds up, so 17 entries give (17 + 7) / 8 = 3 pages.
		      if (taskPage < (achLength + 7) / 8)
		        down = true;
		    }

		    for (int i = 0; i < 8; i++) {
		      if (itemFirst + i < achLength) {
		        Achievement ach = Achievement.ach[achieveIndex][itemFirst + i];
		        boolean isDown = false;

		        // In tab 4, an entry is greyed out while it is neither achieved nor claimable.
		        if(achieveIndex == 4)
		        if (!ach.isAchieve && !Achievement.isAward(itemFirst + i)) {
		          isDown = true;
		        }
		        String str;
		        // Tab 4 entries show the name of the reward item built from awardData with a count
		        // of 1, not the achievement's own name.
		        if (achieveIndex == 4) {
		          short[] tmp = new short[3];
		          tmp[1] = Achievement.awardData[itemFirst + i];
		          tmp[2] = 1;
		          str = Engine.getItemObj(tmp).name;
		        } else
		          str = ach.name;

		        // Entry i goes in the left column for i < 4, otherwise in the right column at row
		        // i % 4. For example, i = 5 lands at x + 252, y + 125.
		        Tools.addString(str, (x + 82) + (i < 4 ? 0 : 170), (y + 85)
		            + (i < 4 ? i * 40 : (i % 4) * 40), (byte) 0,
		            (isDown ? 0xffaaaaaa : (ach.isAchieve ? 0xff00ce13 : disCharCol)),
		            10000, fontSize);
		        if (ach.isAchieve)
		          Tools.addImage(11, 55, (x + 173)
		              + (i < 4 ? 0 : 170), (y + 62)
		              + (i < 4 ? i * 40 : (i % 4) * 40), (byte) 0, (byte) 0,
		              10000);
		      }
		    }

		    if (achLength >= 8) {
		      // Each arrow alternates between two frames every three ticks while it can scroll.
		      Tools.addImage(11, 113, x + 410, y + 65, ((up) ? taskArrows[2 + GCanvas.gameTime
		          / 3 % 2] : taskArrows[0]), (byte) 0, (byte) 0, 10000);
		      Tools.addImage(11, 113, x + 410, y + 66 + 140, ((down) ? taskArrows[4 + GCanvas.gameTime
		          / 3 % 2] : taskArrows[1]), (byte) 0, (byte) 0, 10000);
		    }

		    // itemIndex can point past the list on a short last page, so nothing is highlighted
		    // then.
		    if (itemIndex < achLength) {
		      int tmp = itemIndex - itemFirst;
		      if (isDetail) {
		        drawFeather((x + 166) + (tmp < 4 ? 0 : 170),
		            (y + 67) + (tmp < 4 ? tmp * 40 : (tmp % 4) * 40), 10001);
		        Achievement ach = Achievement.ach[achieveIndex][itemIndex];
		        // Point values are shown only for tabs 0 to 3. Tab 4 is the reward list.
		        if (achieveIndex < 4)
		          Tools.addString(ach.point + "点", x + 107, y + 266 + GCanvas.strHeight + 10,
		              (byte) 0, 0xff561202, 10000, fontSize);//任务----奖励
		        Tools.addString(ach.info, x + 107, y + 266, (byte) 0, 0xff561202,
		            10000, fontSize);
		      } else {
		        // Outside detail mode, the feather marks the selected tab, 30 px per tab.
		        drawFeather(x + 65, y + 68 + (achieveIndex) * 30, 10001);
		      }
		    }
		  }
	  
	  /**
	   * Handles taps on the achievement screen. Tab taps are checked last, so they override any
	   * item or page change made by the same tap.
	   */
	  static void achieveCtrl(final int[] pos) {
		    midmenuChange(pos);

		    int achLength = (Achievement.ach[achieveIndex]).length;
		    for (int i = 0, len = achievesArray.length; i < len; i++)
		      if (comparePosition(achievesArray[i], pos)) {
		        itemIndex = itemFirst + i;
		        isDetail = true;
		        // Claiming a tab 4 reward marks it achieved before granting the item, then
		        // refreshes the award state.
		        if (achieveIndex == 4 && Achievement.isAward(itemIndex)) {
		          Achievement.ach[4][itemIndex].isAchieve = true;
		          short[] tmp = new short[3];
		          tmp[1] = Achievement.awardData[itemIndex];
		          tmp[2] = 1;
		          Engine.getItem(tmp, true);
		          Achievement.updateAward();
		        }
		      }
		    for (int i = 0; i < achieveArrowsArray.length; i++)
		      if (comparePosition(achieveArrowsArray[i], pos) && achLength >= 8) {
		        switch (i) {
		          case 0:
		            if (taskPage > 1)
		              --taskPage;
		            break;
		          case 1:
		            if (taskPage < (achLength + 7) / 8)
		              ++taskPage;
		            break;
		        }
		        // A page change selects the page's first entry. For example, page 3 gives
		        // itemFirst = 16.
		        itemFirst = (taskPage - 1) * 8;
		        itemIndex = itemFirst;
		      }
		    for (int i = 0; i < achieveTypeArray.length; i++)
		      if (comparePosition(achieveTypeArray[i], pos)) {
		        achieveIndex = i;
		        itemIndex = 0;
		        itemFirst = 0;
		        taskPage = 1;
		        isDetail = false;// 是否进入描述状态
		      }
		  }
	  
	  
	  
	  /**
	   * Skill entries are read as [0] skill id, [1] level index, [2] owned flag. For active skills
	   * the last entry is left out of the count.
	   */
	  static void cardDraw() {
		    int fontSize = 20;
		    int x = Map.setOffX;
		    int y = Map.setOffY;

		    Tools.addImage(11, 123 + cardType, x, y, (byte) 0, (byte) 0,
		        10000);

		    Sprite se = Engine.sprite[0];
		    int len = cardType == 0 ? (se.activeSkill).length - 1
		        : (se.passiveSkill).length;

		    for (int i = 0; i < 5; i++) {
		      int type = 0;
		      // Unowned slots keep the empty icon.
		      int frame = 23;// icon 23为空
		      if (cardType == 0) {
		        int s = (se.activeSkill[itemFirst + i])[2];
		        if (s > 0)
		          frame = Engine.sk[se.activeSkill[itemFirst + i][0]].icon;
		      } else {
		        int s = (se.passiveSkill[itemFirst + i])[2];
		        if (s > 0)
		          frame = Data.pSkill[se.passiveSkill[itemFirst + i][0]][0];
		      }
		      drawCardIcon(type, (x + 116) + (i * 58), y + 80, frame, 10000);
		    }

		    if (cardType == 0) {
		      byte[] flag = {1, 2, 3};
		      // Labels 1 to 3 mark the shortcut slot a skill is equipped in. -1 means the slot is
		      // empty, and only skills inside the five visible cards get a label.
		      for (int i = 0; i < 3; i++)
		        if (se.equipSkill[i] != -1)
		          if (se.equipSkill[i] >= itemFirst
		              && se.equipSkill[i] < itemFirst + 5)
		            Tools.addNum(flag[i], 11, 73, x + 152
		                + (se.equipSkill[i] - itemFirst) * 58, y + 112, 10, 0,
		                (byte) 0, 10000);
		    }

		    if (len >= 5)
		      Tools.addImage(11, 117, (x + 303) + 105, y + 95,
		          ((true) ? cardArrowsArray[4
		              + GCanvas.gameTime / 3 % 2] : cardArrowsArray[1]),
		          (byte) 0, (byte) 0, 10000);
		    drawFeather(x + 152 + (itemIndex - itemFirst) * 58, y + 88, 10000);

		    int lev = 0;
		    short[] skill;
		    if (cardType == 0)
		      skill = se.activeSkill[itemIndex];
		    else
		      skill = se.passiveSkill[itemIndex];
		    // lev is 1-based and stays 0 for an unowned skill. For example, level index 1 gives
		    // lev 2 and lights two of the three stars.
		    if (skill[2] != 0) {
		      lev = skill[1];
		      ++lev;
		    }
		    
		    if(lev >0 && disType == 0)
		    {
		    Tools.addColorString(bossName[cardType][itemIndex], (x + 94) + 34, (y + 50)
		        + 131, (byte) 1, 0xff000000, 0xffff0000, 10000);
		    for (int i = 0; i < 3; i++) {
		      int xx = (x + 80) + 133 + i * 25;
		      int yy = (y + 61) + 103;// 星星
		      Tools.addGridImage(11, 72, xx, yy, 2, 1,
		          ((lev > i) ? 0 : 1), 0, (byte) 0, (byte) 0, 10000);
		    }

		    Tools.addString("技能：", (x + 94) + 34, (y + 90) + 115, (byte) 1, 0xffffffff,
		        10000, fontSize);
		    if (cardType == 0) {
		      Tools.addString(Engine.sk[skill[0]].name, (x + 48) + 84 + 60, (y + 110)
		          + 95, (byte) 1, 0xff00ed00, 10000, fontSize);

		      Tools.addString("消耗：", (x + 94) + 34, (y + 130) + 75 + 26, (byte) 1,
		          0xffffffff, 10000, fontSize);
		      // Skill id 6 shows its cost as a percentage.
		      Tools.addString(Engine.sk[skill[0]].lossMP[skill[1]] + (skill[0]==6?"%":""), (x + 74)
		          + (GCanvas.strWidth + 9) * 3 + 58, (y + 130) + 75 + 26,
		          (byte) 1, 0xff00ed00, 10000, fontSize);

		      // 仅前六种技能显示威力
		      if (skill[0] < 6) {
		        Tools.addString("威力：", (x + 74) + 34 + 118, (y + 150) + 55 + 26,
		            (byte) 1, 0xffffffff, 10000, fontSize);

		        // Power comes from perHurt when it has at least three levels, otherwise from
		        // numHurt, indexed by lev - 1.
		        short like = Engine.sk[skill[0]].perHurt.length >= 3 ? Engine.sk[skill[0]].perHurt[lev - 1]
		            : Engine.sk[skill[0]].numHurt[lev - 1];
		        Tools.addString(like + "", (x + 74) + (GCanvas.strWidth + 9) * 3 + 118
		            + 39, (y + 150) + 81, (byte) 1, 0xff00ed00, 10000, fontSize);// 威力
		      }
		    } else {
		      Tools.addString(Data.pSkillName[skill[0]], (x + 48) + 84 + 60, (y + 110)
		          + 95, (byte) 1, 0xff00ed00, 10000, fontSize);

		      Tools.addString("效果：", (x + 94) + 34, (y + 130) + 75 + 26, (byte) 1,
		          0xffffffff, 10000, fontSize);
		      String[] str = {"生命", "法力", "攻击", "防御", "暴击", "闪避", "吸血", "灼烧",
		          "麻痹", "回蓝", "怒气", "运气提升", "必杀"};
		      int like = Data.pSkill[skill[0]][2];
		      // Passive value is base plus step per extra level. For example, base 10, step 5 and
		      // lev 3 give 20.
		      like += ((lev - 1) * Data.pSkill[skill[0]][3]);
		      // Type 11 shows only its name, with no number.
		      if(Data.pSkill[skill[0]][1] == 11)
		      Tools.addString(str[Data.pSkill[skill[0]][1]],
		          (x + 74) + (GCanvas.strWidth + 9) * 3 + 58,
		          (y + 130) + 75 + 26, (byte) 1, 0xff00ed00, 10000, fontSize);
		      else
		        Tools.addString(str[Data.pSkill[skill[0]][1]]+"+"+like,
			          (x + 74) + (GCanvas.strWidth + 9) * 3 + 58,
			          (y + 130) + 75 + 26, (byte) 1, 0xff00ed00, 10000, fontSize);
		    }
		    
		    // The description is drawn only inside the owned-skill block above.
		    if(dis != null)
		    {
		    	drawUpString(dis,x+128, y+242, 215, 50, disCharCol, 10000);
		    }}
		    if (setKey)
		    {
		      drawSure("技能设置", new String[]{"技能1", "技能2", "技能3"}, 10000,x,y);
		      
		    }
		  }
	  
	  /**
	   * Handles taps on the skill screen. While the slot dialog is open, it takes every tap.
	   */
	  static void cardCtrl(int[] pos)
	  {
		    midmenuChange(pos);
		    
		    int len1 = cardsArray.length;
		    int len2 = cardType == 0	 ? Engine.sprite[0].activeSkill.length - 1
		        : Engine.sprite[0].passiveSkill.length;
		    
		    if (setKey) {
		      for (int i = 0; i < cardChooseArray.length; i++)
		        if (comparePosition(cardChooseArray[i], pos)) {
		          if (i == 3) {// cancel
		            setKey = false;
		            chooseFlag = 0;
		            return;
		          }
		          chooseIndex = i;
		          // A slot is confirmed by tapping it twice. Because chooseFlag is 0 after a
		          // cancel or a confirm, a single tap on slot 0 confirms at once.
		          if (chooseFlag == chooseIndex)// 重复点击
		          {
		            Engine.sprite[0].equipSkill(chooseIndex, itemIndex);
		            Engine.sprite[0].buff[0][0] = 0;// 重设快捷栏
		            Engine.sprite[0].buff[1][0] = 0;
		            setKey = false;
		            chooseIndex = 0;
		          }
		          chooseFlag = chooseIndex;
		        }
		      return;
		    }

		    for (int i = 0; i < cardTypeArray.length; i++)
		      if (comparePosition(cardTypeArray[i], pos)) {
		        cardType = i;
		        itemIndex = 0;
		        itemFirst = 0;
		        upDateSkillDis();
		      }
		    
		    for (int i = 0; i < cardTwoArrowsArray.length; i++)
		      if (comparePosition(cardTwoArrowsArray[i], pos))
		        switch (i) {
		          case 0://在技能库穿梭
		            // The arrow wraps to the first skill after the last one.
		            if (len2 == itemIndex + 1) {
		              itemIndex = itemFirst = 0;
		            } else {
		              itemIndex = Math.min(len2 - 1, itemIndex + 1);
		              // This keeps the selection inside the five-card window. For example, index 6
		              // with first 0 moves first to 2.
		              itemFirst = Math.max(itemIndex - 4, itemFirst);//根据index 实时改变 first
		            }
		            cardsFlag = itemIndex;
		            upDateSkillDis();
		            break;
		        }
		    
		    //根据触点选择技能
		    for (int i = 0; i < len1; i++)
		      if (comparePosition(cardsArray[i], pos)) {
		        itemIndex = itemFirst + i;
		        if (itemIndex > len2 - 1)
		          break;// 空区域点击
		        // Tapping the already selected card opens the slot dialog, only for owned active
		        // skills.
		        if (cardsFlag == itemIndex)
		          switch (cardType) {
		            case 0:// 卡牌选择
		              if (Engine.sprite[0].activeSkill[itemIndex][2] > 0) {
		                setKey = true;
		                chooseIndex = 0;
		              }
		              break;
		          }
		        cardsFlag = itemIndex;
		        upDateSkillDis();
		      }
	  }
	  
	  /**
	   * Shop states: 0 browse, 2 detail, 3 buy or upgrade confirmation.
	   */
	  static void cardShopCtrl(int[] pos) {
		    int len = cardType == 0 ? Engine.sprite[0].activeSkill.length - 1
		        : Engine.sprite[0].passiveSkill.length;
		    switch (subST) {
		      case 0:// 浏览状态
		        if (comparePosition(GCanvas.info2Array, pos)) {
		          GCanvas.setST((byte) 7);
		          cardType = 0;
		          cardsFlag = 0;
		          chooseFlag = 0;
		          subST = 0;
		          GCanvas.stIndex = 2;
		        }
		        for (int i = 0; i < cardShopType.length; i++)
		          if (comparePosition(cardShopType[i], pos)) {
		            cardType = i;
		            itemFirst = 0;
		            itemIndex = 0;
		            cardsFlag = 0;
		          }
		        if (comparePosition(cardShopArrow, pos)) {
		          // The window is three cards wide. Stepping onto len wraps to 0, so with len 5
		          // the arrow goes 4, then back to 0.
		          if (itemIndex < len)
		            itemIndex += 1;
		          if (itemIndex > 2)
		            itemFirst = itemIndex - 2;
		          if (itemIndex == len)
		            itemFirst = itemIndex = 0;
		          cardsFlag = itemIndex;
		        }
		        for (int i = 0; i < cardShopItems.length; i++)
		          if (comparePosition(cardShopItems[i], pos)) {
		            itemIndex = itemFirst + i;
		            // A second tap on the same card asks to buy or upgrade. Level index 2 is the
		            // highest of the three levels.
		            if (itemIndex == cardsFlag) {
		              if (itemIndex >= len)
		                return;
		              short[] skill;
		              if (cardType == 0)
		                skill = Engine.sprite[0].activeSkill[itemIndex];
		              else
		                skill = Engine.sprite[0].passiveSkill[itemIndex];

		              if (skill[1] < 2)
		                subST = 3;
		              else {
		                String[] str = {"已达到最高等级，无需升级"};
		                GCanvas.setInfo(str);
		              }
		            }
		            cardsFlag = itemIndex;
		          }
		        if (comparePosition(cardShopDetail, pos) && itemIndex < len) {
		          updateCardDetail();
		          subST = 2;
		        }
		        break;
		      case 2:
		        if (comparePosition(GCanvas.textAreaArray[1], pos))// ok
		        {
		          subST = 0;
		        }
		        break;
		      case 3:
		        for (byte i = 0; i < sureArray.length; i++) {
		          if (comparePosition(sureArray[i], pos)) {
		            chooseIndex = i;
		            // Same double-tap confirmation as the skill dialog. Index 0 is yes.
		            if (chooseIndex == chooseFlag) {
		              Sprite se = Engine.sprite[0];
		              if (chooseIndex == 0) {
		                short[] skill;
		                if (cardType == 0)
		                  skill = se.activeSkill[itemIndex];
		                else
		                  skill = se.passiveSkill[itemIndex];
		                int price;
		                // Column 0 of cardPrice is the purchase price, and column level + 1 is the
		                // next upgrade. For example, level index 1 costs column 2.
		                if (skill[2] == 0)
		                  price = cardPrice[cardType][itemIndex][0];
		                else
		                  price = cardPrice[cardType][itemIndex][skill[1] + 1];
		                if (Engine.money >= price) {
		                  // Buying keeps the stored level, while upgrading raises it by one.
		                  if (skill[2] == 0)
		                    se.getSkill(cardType, skill[0], skill[1]);
		                  else
		                    se.getSkill(cardType,skill[0], skill[1] + 1);
		                  Engine.money -= price;
		                  // exp is saved and restored so recomputing fighter values leaves it as
		                  // it was.
		                  int tmp = se.exp;
		                  se.getFighterVaule();
		                  se.exp = tmp;
		                } else {
		                  String[] str = {"金钱不足！"};
		                  GCanvas.setInfo(str);
		                }
		              }
		              subST = 0;
		              chooseIndex = 0;
		            }
		            chooseFlag = chooseIndex;
		          }
		        }
		        break;
		    }
		  }

	  static void cardShopDraw() {
		    int x = Map.setOffX;
		    int y = Map.setOffY;
		    Tools.addImage(11, 131 + cardType, x, y, (byte) 0, (byte) 0,
		        10000);

		    int len = cardType == 0 ? (Engine.sprite[0].activeSkill).length - 1
		        : (Engine.sprite[0].passiveSkill).length;
		    for (int i = 0; i < 3; i++)
		      if ((itemFirst + i) < len) {
		        int frame;
		        if (cardType == 0)
		          frame = Engine.sk[Engine.sprite[0].activeSkill[(itemFirst + i)][0]].icon;
		        else
		          frame = Data.pSkill[Engine.sprite[0].passiveSkill[(itemFirst + i)][0]][0];
		        drawCardIcon(0, (x + 175) + i % 3 * 59, y + 81, frame, 10000);
		      }
		    
		    // The arrow, feather and hint are hidden while the detail or confirmation layer is up.
		    if (subST != 2 && subST != 3)
		      Tools.addImage(11, 117, x + 355, y + 95, cardArrowsArray[4
		          + GCanvas.gameTime / 3 % 2], (byte) 0, (byte) 0, 10000);

		    if (subST != 2 && subST != 3)
		      drawFeather(x + 212 + (itemIndex - itemFirst) * 59, y + 84,
		          10000);

		    if (itemIndex < len)
		      drawCardShopDis(x + 25 + 122, (y + 117) + 63);

		    // Dialogs use layer 10002 so they draw above the 10000 layer.
		    if (subST == 2)
		      drawCardDetail(10002);
		    
		    if(subST == 3) 
		    {
		    	short skill[];
		    	 if(cardType == 0 )
		    		 skill = Engine.sprite[0].activeSkill[itemIndex];
		    	 else
		    		 skill = Engine.sprite[0].passiveSkill[itemIndex];
		    	drawSure("是否" + (skill[2] == 0 ? "购买" : "升级") + "？",
		      	          new String[]{"是", "否"}, 10002);
		    }
		      
		    if (subST != 2 && subST != 3)
		      Tools.addColorString("点击查看详细", x + 191, y + 248, (byte) 0, 0xfffef789,
		          ((GCanvas.gameTime / 4 % 2 == 0) ? 0xff6b3f29 : 0xfffef789), 10000);
		    
		    Tools.addNum(Engine.money, 11, 28, x + 275, y + 289, 11, 0xffffffff, (byte) 5, 10000);
		  }
	
}
