package com.alnebex.shengmozhanji;

public class UI {
	/*小图光标行位置(Y)*/
	static byte ai;
	/*小图光标列位置(X)*/
	static byte aj;
	/*小图左上角画X位置*/
	static int drawX;
	/*小图左上角画Y位置*/
	static int drawY;
	/*当前选中的光标(此时选中的地图序号)*/
	static int thumbnailIndex;
	static int[] backReturn;
	/*定义每个Item宽*/
	static byte ThumbnailW;
	/*定义每个Item高*/
	static byte ThumbnailH;
	/*定义每个Item间头隔*/
	static byte ThumbnailGapX;
	/*定义每个Item间列隔*/
	static byte ThumbnailGapY;
	static byte connectPonitW;
	static byte connectPonitH;
	
	
	static void drawThumbnail_Title(int lev){
		Tools.addRect(Map.setOffX,Map.setOffY,Map.screenWidth,27, true, (byte) 0,0xff4f6775, lev);
		int id=mapData[ai][aj];
		// Empty cells (-1) have no name to show.
		if(id!=-1){			
			Tools.addString(Data.thumbnailName[id], Map.setOffX+Map.screenWidth/2, Map.setOffY+12, (byte) 4, -59, lev, 20);
		}
	}
	static void drawThumbnail_SingleTile(int x,int y,int lev,int id,boolean isChecked){
		
		/*画东南西北连接点*/
		drawThumbnail_TileConnect(x,y,lev,id,0xfffeda5b,0xffffdf9a);
		/*画这个Item的底色*/
		if(rankCorrect(Engine.gameRank)==id){
			Tools.addRect(x-ThumbnailW/2, y-ThumbnailH/2, ThumbnailW, ThumbnailH, true, (byte) 0,0xff007400, lev);
			Tools.addRect(x-ThumbnailW/2, y-ThumbnailH/2, ThumbnailW, ThumbnailH, false, (byte) 0,0xfffeda5c, lev);
		}else{
			// Tiles with an id of 100 or more get no fill or border, only their connection arms.
			if(id<100){
				Tools.addRect(x-ThumbnailW/2, y-ThumbnailH/2, ThumbnailW, ThumbnailH, true, (byte) 0,0xff593a24, lev);
				Tools.addRect(x-ThumbnailW/2, y-ThumbnailH/2, ThumbnailW, ThumbnailH, false, (byte) 0,0xffdd8334, lev);
			}
		}
		
		if(Map.infoMapId!=-1){
			if(rankCorrect(Map.infoMapId)==id){
				Tools.addImage(11, 15, x+1, y+4, 27, 0, 6, 14, (byte) 5, (byte) 0, 10000);//更多信息
			}
		}
		/*当绘制i,j在光标上则画选中样式*/
		if(isChecked){
			// The cursor switches between two frames each time gameTime/2 changes, so it blinks.
			if((GCanvas.gameTime/2)%2==0){
				Tools.addImage(11, 15, x-ThumbnailW/2-2, y-ThumbnailH/2-2,  0,0, 14, 14,(byte)0,(byte)0,lev);
			}else{
				Tools.addImage(11, 15, x-ThumbnailW/2-1, y-ThumbnailH/2-1,  14,1, 12, 12,(byte)0,(byte)0,lev);
			}
		}
		
	}
	/**
	 * Slots 1 to 4 of a thumbnailData row are drawn as north, south, west and east arms. Each arm
	 * runs from the tile centre out past the tile edge by one connector size.
	 */
	static void drawThumbnail_TileConnect(int x,int y,int lev,int id,int c,int c1){
		if(Data.thumbnailData[id][1]==1){
			Tools.addRect(x, y-ThumbnailH/2-connectPonitH, connectPonitW, ThumbnailH/2+connectPonitH*2, true, (byte) 0,c, lev);
		}
		if(Data.thumbnailData[id][2]==1){
			// (ThumbnailH+1)/2 rounds up, so the south arm still reaches the edge when the height
			// is odd.
			Tools.addRect(x, y, connectPonitW, (ThumbnailH+1)/2+connectPonitH*2, true, (byte) 0,c, lev);
		}
		if(Data.thumbnailData[id][3]==1){
			Tools.addRect(x-ThumbnailW/2-connectPonitW, y, ThumbnailW/2+connectPonitW*2, connectPonitH, true, (byte) 0,c, lev);
		}
		if(Data.thumbnailData[id][4]==1){
			Tools.addRect(x, y, ThumbnailW/2+connectPonitW*2, connectPonitH, true, (byte) 0,c, lev);
		}
	}

	static void drawThumbnail_Tile(int lev){
		byte moveStep=12;
		int w=ThumbnailW+ThumbnailGapX;
		int h=ThumbnailH+ThumbnailGapY;
		int cx=Map.setOffX+Map.screenWidth/2;
		int cy=Map.setOffY+Map.screenHeight/2;
		// These targets put the cursor cell (ai, aj) at the screen centre, because cell j is drawn
		// at drawX + j*w.
		int aimX=cx-aj*w;
		int aimY=cy-ai*h;
		/*加滚动步长*/
		if(Math.abs(aimX-drawX)>moveStep){
			drawX+=aimX>drawX? moveStep:-moveStep;
		}
		if(Math.abs(aimY-drawY)>moveStep){
			drawY+=aimY>drawY? moveStep:-moveStep;
		}
		for(int i=0;i<mapData.length;i++){
			for(int j=0;j<mapData[i].length;j++){
				if(mapData[i][j]!=-1){
					/*绘制这个Item的坐标*/
					int xx=drawX+j*w;
					int yy=drawY+i*h;
					byte id=mapData[i][j];
					// thumbnailIndex is the row-major cell number, row * 14 + column, since every
					// mapData row has 14 entries. For example, index 2 is row 0, column 2, and
					// index 20 is row 1, column 6.
					boolean isChecked=i*mapData[i].length+j==thumbnailIndex;
					drawThumbnail_SingleTile(xx, yy,lev,id,isChecked);
				}
			}
		}
		
	}
	static int[][] mapLocationData;
	static byte[][] mapData;
	static void initMapLocation(){
		/*每张地图的位置坐标,空数组表示没有坐标*/
		mapLocationData=new int[][]{
						{223,100},
						{345,187},
						{345,187},
						{369,139},
						{345,187},
						{345,187},
						{345,187},
						{345,175},
						{369,175},
						{369,163},
						{357,175},
						{357,187},
						{369,187},
						{369,199},
						{381,199},
						{393,199},
						{333,187},
						{333,175},
						{333,163},
						{333,151},
						{333,139},
						{321,139},
						{321,127},
						{321,115},
						{345,211},
						{333,211},
						{261,201},
						{261,189},
						{249,213},
						{273,213},
						{273,225},
						{273,237},
						{145,252},
						new int[]{},
						{133,240},
						{145,240},
						{157,228},
						new int[]{},
						{145,228},
						{133,228},
						{133,216},
						{133,204},
						{133,216},
						{133,216},
						{133,216},
						{121,216},
						{121,204},
						{121,204},
						new int[]{},
						{121,192},
						{109,168},
						{133,168},
						{109,156},
						{121,132},
						{133,156},
						{121,120},
						{121,108},
						{121,96},
						{109,96},
						{97,96},
						{97,108},
						{109,120},
						{109,108},
						{211,148},
						{211,136},
						{199,136},
						{199,112},
						{211,112},
						{223,112},
						new int[]{},
						{369,151},
						new int[]{},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{133,216},
						{199,124},
						};
	}
	
	static void initThumbnail(){
		/*地图数据模拟*/
		mapData=new byte[][]{
			/*0*/{-1,-1,-1,-1,   -1,-1,0,-1,   -1,-1,-1,-1,   -1,-1,},
			/*1*/{105,100,104,-1,   66,67,68,-1,   -1,-1,-1,-1,   -1,-1,},
			/*2*/{59,58,57,-1,   82,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*3*/{60,62,56,-1,   65,64,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*4*/{103,61,55,-1,   -1,63,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*5*/{-1,-1,53,-1,   -1,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*6*/{-1,105,106,104,   -1,-1,-1,23,   -1,-1,-1,-1,   -1,-1,},
			/*7*/{-1,52,-1,54,   -1,-1,-1,22,   -1,-1,-1,-1,   -1,-1,},
			/*8*/{-1,50,-1,51,   -1,-1,-1,21,   20,-1,-1,3,   -1,-1,},
			/*9*/{-1,103,107,102,   -1,-1,-1,-1,   19,-1,-1,70,   -1,-1,},
			/*10*/{-1,-1,49,-1,   -1,-1,-1,-1,   18,-1,-1,9,   -1,-1,},
			/*11*/{-1,-1,46,41,   -1,-1,-1,-1,   17,7,10,8,   -1,-1,},
			/*12*/{-1,-1,45,40,   -1,-1,-1,-1,   16,2,11,12,   -1,-1,},
			/*13*/{-1,-1,-1,39,   38,36,-1,-1,   -1,101,-1,13,   14,15},
			/*14*/{-1,-1,-1,34,   35,102,-1,-1,   25,24,-1,-1,   -1,-1,},
			/*15*/{-1,-1,-1,103,   32,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,},
			/*16*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,27,-1,   -1,-1,},
			/*17*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,105,26,-1,   -1,-1,},
			/*18*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,28,100,29,   -1,-1,},
			/*19*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,-1,30,   -1,-1,},
			/*20*/{-1,-1,-1,-1,   -1,-1,-1,-1,   -1,-1,-1,31,   -1,-1,},};
		thumbnailIndex=2;
		drawX=0;
		drawY=0;
	}
	/**
	 * Up and down move a whole row (mapData[0].length, which is 14); left and right move one cell.
	 * A move is allowed only when the tile under (ai, aj) has a connection on that side, using
	 * slot 1 for up, 2 for down, 3 for left and 4 for right. The cell at (ai, aj) must not be -1,
	 * or the array lookup throws.
	 */
	void ctrlThumbnail(int key){
		switch (key) {
		case -1:
			if(Data.thumbnailData[mapData[ai][aj]][1]!=0)
				thumbnailIndex-=mapData[0].length;
			break;
		case -2:
			if(Data.thumbnailData[mapData[ai][aj]][2]!=0)
				thumbnailIndex+=mapData[0].length;
			break;
		case -4:
			if(Data.thumbnailData[mapData[ai][aj]][4]!=0)
				thumbnailIndex++;
			break;
		case -3:
			if(Data.thumbnailData[mapData[ai][aj]][3]!=0)
				thumbnailIndex--;
			break;
		default:
			break;
		}
	}
	static boolean isUpload;
	public static void uploadDraw(){
		int x=Map.setOffX;
		int y=Map.setOffY;
		int w=274;
		int h=220+1;
		Tools.addImage(11, 103, x, y, (byte) 0, (byte) 0, 10000);
		if(isUpload){//上传分数
			//连接超时提示层
			if(GCanvas.messageState==0){
				int vc=0xff000000;
				int s=20;
				int vw=88;
				Tools.addString("连接超时", x+vw, y+102-10, (byte) 3, vc, 10000, s);
			//上传失败提示层
			}else if(GCanvas.messageState==2){
				int vc=0xff000000;
				int s=20;
				int vw=88;
				Tools.addString("上传失败", x+vw, y+102-10, (byte) 3, vc, 10000, s);
			//上传成功提示层
			}else if(GCanvas.messageState==1){
				int tx=x+109;
				int ty=y+53;
				int s=20;
				String[] str={GCanvas.qqInfo,"是否进入QQ社区？"};
				drawStrList(str, tx, ty, w, h, 30, 10000, s);
			}
		}else{//未上传分数
			int tx=x+109;
			int ty=y+53;
			int s=20;
			String[] str={"你获得的积分为","",
					"上传积分即可保存至社区并与其他QQ玩家分享！",
					"是否免费上传？"};
			// Slot 1 is the line for the point total, filled in here.
			str[1]=""+Achievement.achPoint;
			drawStrList(str, tx, ty, w, h, 30, 10000, s);
		}
		Tools.addImage(11, 109, x+86, y+277, (byte) 0, (byte) 0, 10000);
	}
	public static void uploadCtrl(int[] pos){
		//返回按钮
		if(comparePosition(backReturn, pos)){
			//上传分数
			if(!isUpload){
				GCanvas.upDataScore(Achievement.achPoint, "");
			//跳转回上个场景
			}else{
				GCanvas.setST(GCanvas.lastStatus);
				// The flag is cleared on leaving, so the next visit shows the score prompt again.
				isUpload = false;
			}
		}
		//区域2点击    跳转回上个场景
		if(comparePosition(GCanvas.info2Array, pos)){
			GCanvas.setST(GCanvas.lastStatus);
			isUpload = false;
		}
	}
	static void rankDraw(){
		int x=Map.setOffX;
		int y=Map.setOffY;
		int s=20;
		Tools.addRect(x, y, 480, 320, true, (byte) 0, 0xff000000, 10000);
		Tools.addRoundRect(x+2,y+2,240-5,320-5,8, 8, true, (byte) 0,0xff966c48, 10000);
		Tools.addRoundRect(x+2,y+2,240-5,320-5,8, 8, false, (byte) 0,0xff593a24, 10000);
		Tools.addRect(x+3,y+10,240-6,25, true, (byte) 0,0xff593a24, 10000);
		Tools.addString("本周排行榜",x+240, y+23, (byte) 4, 0xffffffff, 10000, s);
		for(int i=0;i<11;i++){
			int sty=80;
			int endy=20;
			int linex=10;
			int linew=240-10-10;
			Tools.addRect(x+linex,y+sty+i*endy,linew,1, true, (byte) 0,0xffa68161, 10000);
		}
		//正在连接提示层
		if(GCanvas.messageState==0){
			int vc=0xfff7e0a9;
			int vy=160;
			Tools.addString("正在连接", x+240, y+vy, (byte) 3, vc, 10000, s);
		//获取排行榜失败提示层
		}else if(GCanvas.messageState==2){
			int vc=0xfff7e0a9;
			int vy=160;
			Tools.addString("获取数据失败", x+240, y+vy, (byte) 3, vc, 10000, s);
		//显示排行榜层
		}else if(GCanvas.messageState==1){
			int wangming=x+50;
			int jifen=x+90;
			int nicheng=x+130;
			int itemH=20;
			int startH=80;
			int vc=0xfff7e0a9;
			Tools.addString("排名", wangming, y+startH-itemH, (byte) 3, vc, 10000, s);
			Tools.addString("积分", jifen, y+startH-itemH, (byte) 3, vc, 10000, s);
			Tools.addString("昵称", nicheng, y+startH-itemH, (byte) 0, vc, 10000, s);
			
			// Records are separated by "|#|", and each record is score|nickname. For example,
			// "100|A|#|90|B" gives two rows.
			String[] str=Variable.splitString(GCanvas.qqInfo, "|#|");
			for(int i=0;i<str.length;i++){
				String[] temp=Variable.splitString(str[i], "|");
				//数据不完整则停止显示
				if(temp.length<2){
					break;
				}
				//显示序号
				Tools.addString(""+(i+1), wangming, y+startH+i*itemH, (byte) 3, vc, 10000, s);
				//显示积分和昵称
				Tools.addString(temp[0], jifen, y+startH+i*itemH, (byte) 3, vc, 10000, s);
				Tools.addString(temp[1], nicheng, y+startH+i*itemH, (byte) 0, vc, 10000, s);
			}
		}
		Tools.addColorString("更多战况", x+4, y+320-4, (byte) 2, 0xff593a24,0xffffffff, 10000);
		Tools.addColorString("返回", x+480-4, y+320-4, (byte) 8, 0xff593a24,0xffffffff, 10000);
	}
	public static void rankCtrl(int key){
		switch (key) {
		case -7:
			GCanvas.setST((byte)2);
			break;
		default:
			break;
		}
	}
	/**
	 * p1 is {left, top, right, bottom}. The comparisons are strict, so a point on the border does
	 * not count. For example, with {10,10,50,30}, the point (10,20) is outside.
	 */
	public static boolean comparePosition(int[] p1, int[] p2) {
		if(p2[0]>p1[0]&&p2[0]<p1[2])
		{
			if(p2[1]>p1[1]&&p2[1]<p1[3])
			{
				return true;
			}
		}
		return false;
		}
}
