/*
 * Loads the game's packed binary resources into static arrays that the rest of the game reads
 * directly. Each pack is read the same way. openPack parses the header into the shared files and
 * offsetArray fields, and a loader sizes its target arrays from the largest numeric entry name.
 * strOrder then picks the wanted entries in stream order, and getSpecialData parses each entry's
 * tagged sections through the read* helpers. Loaders clear files and offsetArray after every pack,
 * so openPack must run again before any offset lookup. readFrameScript passes a sprite's default
 * area back through tempArea, and loadSpriteData moves it into defaultArea.
 */
package com.alnebex.shengmozhanji;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Data {

    /**
     * Script event types. readFrameScript rebases the x and y parameters of the first three
     * (FE_AREA, FE_DEFAREA and FE_ATTACK) against the sprite's base point.
     */
    public static final byte FE_AREA = 0;
    public static final byte FE_DEFAREA = 1;
    public static final byte FE_ATTACK = 2;
    public static final byte FE_COMBO = 3;
    public static final byte FE_MOVE = 4;
    public static final byte FE_SHOT = 5;
    public static final byte FE_SHAKE = 6;
    // fighter值
    static final byte FV_FM = 0;// 格式
    static final byte FV_SKILL = 1;
    static final byte FV_CRIT = 2;
    static final byte FV_PIMM = 3;
    static final byte FV_MIMM = 4;
    static final byte FV_AI = 5;

    static final byte PS_ICON = 0;
    static final byte PS_TYPE = 1;
    static final byte PS_BASE = 2;
    static final byte PS_PER = 3;

    static String[] files;

    static byte[][][] fighterClipData;
    
    static byte[][][] spriteClipData;

    static byte[][][] effectClipData;
    
    static byte[][][] headClipData;
    
    static byte[][][] faceClipData; // 表情动作数据

    static byte[][][][] effectMotionData;

    static byte[][] fighterSkillData;
    static byte[][] fighterVauleData;
    static int[][] fighterFormula;

    static byte[][][] fighterFrameData;

    static byte[][][] spriteFrameData;
    
    static byte[][][] headFrameData;

    static byte[][][] effectFrameData;
    
    static byte[][][] faceFrameData; // 表情帧数据

    static byte[][][][] spriteMotionData;

    static byte[][][] fighterOffsetData;
    
    /**
     * Slot indexes of the five-element array returned by getSpecialData; a slot stays null when
     * its section tag did not appear in the entry.
     */
    static final byte DATA_CLIP = 0;
    static final byte DATA_FRAME = 1;
    static final byte DATA_MOTION = 2;
    static final byte DATA_OFFSET = 3;
    static final byte DATA_SCRIPT = 4;

    /**
     * Indexed [sprite number][motion id 0..37][frame][event][parameter], as built by
     * readFrameScript.
     */
    static short[][][][][] frameScript;
    static short[][][] effectGroupScript;

    /**
     * Indexed by sprite number; each element is the 4x4 area table that readFrameScript left in
     * tempArea, already rebased to the sprite's base point.
     */
    static short[][][] defaultArea;

    private static short[][] tempArea; // readFrameScript 读出的默认区域缓存
    
    static byte[][] roleFrameData;// 角色帧数据

    static byte[][][] roleClipData;// 角色动作数据
    
    static byte[][] roleMotion; // 角色拳脚动作编号数据
    
    static byte[][][] roleEquipType; //装备衣服类型对应的图片关系
    
    static short[][] shotData; // 武器将要发射数据

    static String[] thumbnailName;
    static byte[][] thumbnailData;
    
    static short[][][] dropItemData;

    /**
     * Same four-byte row shape that readClipData produces for each clip.
     */
    static byte[][] uiClipDat21 =
    {
        {0, 0, 60, 6},
        {1, 6, 59, 4},
        {1, 10, 59, 4},
        {1, 14, 59, 4},
        {1, 18, 59, 4}
    };
    

    /**
     * Nulls the elements but keeps the outer array, so the load* methods see a non-null array,
     * skip reallocation and refill the same slots.
     */
    private static void freeData(Object[] obj) {
        if (obj != null) {
            for (int i = 0; i < obj.length; i++) {
                obj[i] = null;
            }
        }
    }

    static void freeSpriteData() {
        freeData(spriteClipData);
        freeData(spriteFrameData);
        freeData(spriteMotionData);
    }

    static void freeFighterData() {
        freeData(fighterClipData);
        freeData(fighterFrameData);
        freeData(fighterOffsetData);
    }

    static void freeEffectData() {
        freeData(effectClipData);
        freeData(effectFrameData);
        freeData(effectMotionData);
    }

    /**
     * Loads only the fighter entries whose numeric names appear in fighter, storing each at the
     * index given by its name. Clip, frame and offset sections are kept.
     */
    static void loadFighterData(String[] fighter) throws IOException {
        int len;
        int[] oIndex; // 排序完的索引编号
        int index;
        int pos;

        int skip = 0;

        DataInputStream is = Tools.openFile("data/fighter.pak");

        try {
            openPack(is);

            // Arrays are sized once, from the first pack read. Later loads reuse them, so the
            // pack's largest entry number must not grow between loads.
            if (fighterClipData == null) {
                len = getPackLen(files);
                fighterClipData = new byte[len][][];
                fighterFrameData = new byte[len][][];
                fighterOffsetData = new byte[len][][];
            }

            oIndex = strOrder(files, fighter);

            for (int i = 0; i < oIndex.length; i++) {
                index = oIndex[i];
                pos = Integer.parseInt(files[index]);

                // offsetArray holds each entry's end offset, so an entry starts at the previous
                // one's end; skip is where the last read entry ended. Example: offsets {100, 250,
                // 400}, loading entries 0 and 2: skip 0, read, skip becomes 100, then skip 250 -
                // 100 = 150. This holds only if getSpecialData consumed exactly one entry.
                is.skip((index == 0 ? 0 : offsetArray[index - 1]) - skip);
                Object[] obj = getSpecialData(is);
                fighterClipData[pos] = (byte[][]) obj[DATA_CLIP];
                fighterFrameData[pos] = (byte[][]) obj[DATA_FRAME];
                fighterOffsetData[pos] = (byte[][]) obj[DATA_OFFSET];

                skip = offsetArray[index];
            }

            is.close();
        } catch (Exception e) {
        }
        files = null;
        offsetArray = null;

    }

    /**
     * Same forward-skipping scheme as loadFighterData. It also keeps motion and script sections
     * and the default area produced while reading the script.
     */
    static void loadSpriteData(String[] sprite) throws IOException {

        int len;
        int[] oIndex;
        int index;
        int pos;

        int skip = 0;

        DataInputStream is = Tools.openFile("data/sprite.pak");

        try {
            openPack(is);

            if (spriteClipData == null) {
                len = getPackLen(files);
                spriteClipData = new byte[len][][];
                spriteFrameData = new byte[len][][];
                spriteMotionData = new byte[len][][][];
                frameScript = new short[len][][][][];
                defaultArea = new short[len][][];
            }

            oIndex = strOrder(files, sprite);

            for (int i = 0; i < oIndex.length; i++) {
                index = oIndex[i];
                pos = Integer.parseInt(files[index]);

                is.skip((index == 0 ? 0 : offsetArray[index - 1]) - skip);

                Object[] obj = getSpecialData(is);
                spriteClipData[pos] = (byte[][]) obj[DATA_CLIP];

                spriteFrameData[pos] = (byte[][]) obj[DATA_FRAME];

                spriteMotionData[pos] = (byte[][][]) obj[DATA_MOTION];
                

                frameScript[pos] = (short[][][][]) obj[DATA_SCRIPT];
                // tempArea is set as a side effect of readFrameScript inside getSpecialData.
                // Clearing it here stops one sprite's area from being reused for a sprite whose
                // script had no 'A' block.
                defaultArea[pos] = tempArea; // 初始模型默认的区域大小
                tempArea = null;

                skip = offsetArray[index];
            }

            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        files=null;
        offsetArray=null;

    }

    /**
     * Reads every entry in pack order with no skipping. This relies on entries lying back to back
     * in the stream.
     */
    static void loadEffData() throws IOException {
        int len;
        int index;

        DataInputStream is = Tools.openFile("data/effect.pak");

        try {
            openPack(is);

            if (effectClipData == null) {
                len = getPackLen(files);
                effectClipData = new byte[len][][];
                effectFrameData = new byte[len][][];
                effectMotionData = new byte[len][][][];
            }

            for (int i = 0; i < files.length; i++) {
                Object[] obj = getSpecialData(is);

                index = Integer.parseInt(files[i]);
               
                effectClipData[index] = (byte[][]) obj[DATA_CLIP];
                effectFrameData[index] = (byte[][]) obj[DATA_FRAME];
                effectMotionData[index] = (byte[][][]) obj[DATA_MOTION];
            }

            is.close();
        } catch (Exception e) {
        }
        files = null;
        offsetArray = null;
    }
    
    
    /**
     * Same selective, forward-only load as loadFighterData, keeping only clip and frame sections.
     */
    static void loadHeadData(String[] sprite) throws IOException {

        int len;
        int[] oIndex;
        int index;
        int pos;

        int skip = 0;

        DataInputStream is = Tools.openFile("data/head.pak");

        try {
            openPack(is);

            if (headClipData == null) {
                len = getPackLen(files);
                headClipData = new byte[len][][];
                headFrameData = new byte[len][][];
            }

            oIndex = strOrder(files, sprite);

            for (int i = 0; i < oIndex.length; i++) {
                index = oIndex[i];
                pos = Integer.parseInt(files[index]);

                is.skip((index == 0 ? 0 : offsetArray[index - 1]) - skip);

                Object[] obj = getSpecialData(is);
                headClipData[pos] = (byte[][]) obj[DATA_CLIP];

                headFrameData[pos] = (byte[][]) obj[DATA_FRAME];

                skip = offsetArray[index];
            }

            is.close();
        } catch (Exception ex) {

        }
        files=null;
        offsetArray=null;

    }

    /**
     * Same selective load for expression groups, keeping clip and frame sections.
     */
    static void loadFaceData(String[] faceGroup) throws IOException {

        int len;
        int[] oIndex;
        int index;
        int pos;

        int skip = 0;

        DataInputStream is = Tools.openFile("data/face.pak");

        try {
            openPack(is);

            if (faceClipData == null) {
                len = getPackLen(files);
                faceClipData = new byte[len][][];
                faceFrameData = new byte[len][][];
            }

            oIndex = strOrder(files, faceGroup);

            for (int i = 0; i < oIndex.length; i++) {
                index = oIndex[i];
                pos = Integer.parseInt(files[index]);

                is.skip((index == 0 ? 0 : offsetArray[index - 1]) - skip);

                Object[] obj = getSpecialData(is);
                faceClipData[pos] = (byte[][]) obj[DATA_CLIP];

                faceFrameData[pos] = (byte[][]) obj[DATA_FRAME];

                skip = offsetArray[index];
            }

            is.close();
        } catch (Exception ex) {

        }
        files=null;
        offsetArray=null;

    }
    

    /**
     * Walks the entries in order and hands the stream to the handler named by each entry. Each
     * handler must consume exactly its entry's bytes, or the following entries are read from the
     * wrong position.
     */
    static void loadDB() throws IOException {
        DataInputStream is = null;
        is = Tools.openFile("data/db.pak");

        try {
            openPack(is);

            for (int i = 0; i < files.length; i++) {
                if (files[i].equals("equip")) {
                    Engine.initEquipment(is);
                } else if (files[i].equals("consumable")) {
                    Engine.initConsumable(is);
                } else if (files[i].equals("fighter")) {
                    Engine.initFighterData(is);
                } else if (files[i].equals("formula")) {
                    Engine.initFighterFormula(is);
                } else if (files[i].equals("other")) {
                    Engine.initOther(is);
                } else if (files[i].equals("crude")) {
                    Engine.initCrude(is);
                } else if (files[i].equals("passiveSkill")) {
                    initPassiveSkill(is);
                } else if (files[i].equals("roleEquipType")) {
                    Engine.initRoleEquipType(is);
                }else if (files[i].equals("makeList")) {
                    Maker.loadMakeList(is);
                }else if (files[i].equals("task")) {
                    Task.loadTask(is);
                }else if (files[i].equals("shot")) {
                    Engine.initShot(is);
                }else if (files[i].equals("miniMap")) {
                    Engine.initThumbnailData(is);
                } else {
                    // Unrecognised entries are skipped by their length, the end offset minus the
                    // previous end offset.
                    int start = i == 0 ? 0 : offsetArray[i - 1];
                    is.skip(offsetArray[i] - start);
                }
            }

            is.close();
        } catch (Exception e) {
        }
        files = null;
        offsetArray = null;

    }

    /**
     * Cumulative end offset of each entry, measured from the first byte after the pack header.
     */
    static int[] offsetArray;

    /** 打开数据包 返回文件的个数(文件名和文件指针组成文件) */
    public static int openPack(DataInputStream is) throws Exception {
        // Header layout: a short type code, a short entry count, then count names, each a one-byte
        // length plus UTF-8 bytes, then count int end offsets.
        char type = (char) is.readShort(); // 文件类型

        // On a wrong type code, files and offsetArray keep their previous values.
        if (type != 'A') {
            return -1;
        }

        int len = is.readShort(); // 文件的个数

        /** 读入名字列表 */
        files = new String[len];
        offsetArray = new int[len];

        int i;
        
        byte[] contentBuff;
        for (i = 0; i < len; i++) {
            // read() returns 0..255, so names are at most 255 bytes long.
            int nameLen = is.read();
            contentBuff = new byte[nameLen];
            is.readFully(contentBuff);
            files[i] = new String(contentBuff, "UTF-8");
        }

        /** 读入偏移量列表 */
        for (i = 0; i < len; i++) {
            offsetArray[i] = is.readInt();
        }
        return len;
    }

    /**
     * 获取文件的总个数 即文件名中最大编号加一
     */
    static int getPackLen(String[] names) {
        // Names must parse as integers. Example: names "3", "7" and "1" give a length of 8, so
        // entry 7 fits at index 7.
        int max = 0;
        for (int i = 0; i < names.length; i++) {
            int v = Integer.parseInt(names[i]);
            if (v > max) {
                max = v;
            }
        }
        return max + 1;
    }

    /**
     * Returns the pack indexes whose numeric names equal any requested name, sorted ascending.
     * Names are compared as integers, so "07" matches "7".
     */
    static int[] strOrder(String[] modle, String[] str) {// str 为被搜索的字符串
        Vector v = new Vector();
        int i;
        for (i = 0; i < str.length; i++) {
            for (int j = 0; j < modle.length; j++) {
                if (Integer.parseInt(modle[j]) == Integer.parseInt(str[i])) {
                    v.addElement("" + j);
                }
            }
        }
        int[] index = new int[v.size()];
        for (i = 0; i < index.length; i++) {
            index[i] = Integer.parseInt(v.elementAt(i).toString());
        }

        // Ascending order means the loaders only ever move the stream forward between entries.
        for (i = 0; i < index.length; i++) { // 排序
            for (int j = i + 1; j < index.length; j++) {
                if (index[i] > index[j]) {
                    // XOR swap; this works because j is always greater than i, so the two slots
                    // are never the same.
                    index[i] ^= index[j];
                    index[j] = index[i] ^ index[j];
                    index[i] ^= index[j];

                }
            }
        }

        return index;
    }

    /** 搜索指定文件是否存在, 是返回文件的大小，用于下一步创建新的缓冲组 否返回-1 */
    public static int searchFile(DataInputStream is, String name) {

        // Parses the header, then skips to the named entry's start. The stream is left at the
        // entry's first byte, and the entry's byte length is returned. It returns -1 when the name
        // is absent or reading fails.
        try {
            int i, start, index = -1;
            /** 打开数据包 */
            i = start = index = -1;
            openPack(is);
            for (i = 0; i < files.length; i++) {
                if (files[i].equals(name)) {
                    index = i;
                    break;
                }
            }

            /** 找到文件指针位置 */
            if (index == -1) {
                return -1;
            }

            start = index == 0 ? 0 : offsetArray[index - 1];
            /** 获取文件长度 */
            int len = offsetArray[index] - start;

            is.skip(start);
            return len;
        } catch (Exception e) {
        }
        return -1;
    }

    public static Object[] getSpecialData(DataInputStream is) throws Exception {
        // Number of tagged sections in this entry; each section starts with a two-byte char tag.
        byte len = is.readByte();

        Object[] obj = new Object[5]; // 五个存放的位置 动作剪切 帧数据 动作数据 偏移 脚本

        for (int i = 0; i < len; i++) {
            char flag = is.readChar();
            // Only these five tags are read. The 'o' offsets share the clip layout and reader.
            switch (flag) {
                case 'c': // 剪切数据
                    obj[DATA_CLIP] = readClipData(is);
                    break;
                case 'f': // 帧数据
                    obj[DATA_FRAME] = readFrameData(is);
                    break;
                case 'm': // 动作数据
                    obj[DATA_MOTION] = readMotionData(is);
                    break;
                case 's':
                    obj[DATA_SCRIPT] = readFrameScript(is);
                    break;
                case 'o':
                    obj[DATA_OFFSET] = readClipData(is);
                    break;
            }
        }
        return obj;
    }

    /**
     * 读取精灵数据
     */
    static byte[][] readClipData(DataInputStream is) {
        byte[][] clip = null;

        try {
            // A short row count, then four signed bytes per row. Example: count 2 reads 8 bytes.
            int clipLen = is.readShort();

            clip = new byte[clipLen][4];

            for (int i = 0; i < clipLen; i++) {
                for (int j = 0; j < 4; j++) {
                    clip[i][j] = is.readByte();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return clip;
    }

    /**
     * 读取帧数据
     */
    static byte[][] readFrameData(DataInputStream is) {
        byte[][] frame = null;

        try {
            int len = is.readByte();

            // 取出帧编号
            frame = new byte[len][];

            for (int i = 0; i < len; i++) {
                // The stored length is derived from a count byte: a count of 4 gives 4 bytes, and
                // 6 gives (6-4)*5+4 = 14 bytes.
                int gLen = (is.readByte() - 4) * 5 + 4;

                frame[i] = new byte[gLen];

                for (int j = 0; j < gLen; j++) {
                    frame[i][j] = is.readByte();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return frame;
    }

    /**
     * 读取动作数据
     */
    static byte[][][] readMotionData(DataInputStream is) {
        byte[][][] motion = null;

        try {
            byte motionLen = is.readByte();

            // 动作编号的取值范围从0~37
            motion = new byte[38][][];

            for (int i = 0; i < motionLen; i++) {
                byte motionId = is.readByte();
                byte frameCount = is.readByte();

                // Each frame of a motion is seven bytes.
                motion[motionId] = new byte[frameCount][7];
                for (int j = 0; j < frameCount; j++) {
                    for (int m = 0; m < 7; m++) {
                        motion[motionId][j][m] = is.readByte();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return motion;
    }

    /**
     * 读取二维数组
     */
    static short[][] readArray(String fileName, String name) throws IOException {
        DataInputStream is = null;
        short[][] dat;

        is = Tools.openFile(fileName);

        if (is == null) {
            dat = null;
        } else {
            // searchFile has already parsed the header and left the stream at the entry's start.
            if (searchFile(is, name) == -1) {
                dat = null;
            } else {
                dat = null;
                try {
                    // A short row count; each row is a one-byte length followed by that many
                    // shorts.
                    int len = is.readShort();
                    dat = new short[len][];

                    for (int i = 0; i < len; i++) {
                        int gLen = is.readByte();
                        dat[i] = new short[gLen];

                        for (int j = 0; j < gLen; j++) {
                            dat[i][j] = is.readShort();
                        }
                    }

                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dat;
    }

    static short[][] readArray(String filePath) throws IOException {
        DataInputStream dis = Tools.openFile(filePath);
        short[][] temp;
        try {
            if (dis != null) {
                // 获取二维数列长度
                temp = new short[dis.readByte()][dis.readByte()];

                for (int i = 0; i < temp.length; i++) {
                    for (int j = 0; j < temp[i].length; j++) {
                        temp[i][j] = dis.readShort();
                    }
                }

                dis.close();
            } else {
                temp = null;
            }

        } catch (IOException e) {
            temp = null;
        }

        return temp;
    }

    /**
     * 读取角色帧数据
     */
    static byte[][] readRoleFrameData(String path) throws IOException {
        byte[][] frame;

        DataInputStream is = null;

        is = Tools.openFile(path);

        if (is == null) {
            frame = null;
        } else {
            frame = null;
            try {
                int len = is.readByte();

                // 取出帧编号
                frame = new byte[len][];

                for (int i = 0; i < len; i++) {
                    // Same as readFrameData but with six bytes per part beyond the first four: a
                    // count of 6 gives (6-4)*6+4 = 16 bytes.
                    int gLen = (is.readByte() - 4) * 6 + 4;

                    frame[i] = new byte[gLen];

                    for (int j = 0; j < gLen; j++) {
                        frame[i][j] = is.readByte();
                    }
                }

                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return frame;
    }

    /**
     * 加载角色数据
     */
    static void loadRoleData() throws IOException {
        DataInputStream is = null;
        is = Tools.openFile("data/roleClip.pak");

        try {
            openPack(is);
            
            if (roleClipData == null) {
                // Room for five clip sets. Entries are stored in pack order, so a pack with more
                // than five entries ends loading at the sixth.
                roleClipData = new byte[5][][];
            }
            
            for (int i = 0; i < files.length; i++) {
                roleClipData[i] = readClipData(is);
            }
            
            is.close();
        } catch (Exception e) {
        }
        
        files = null;
        offsetArray = null;

        // Frame data comes from a separate plain file, not from the pack.
        roleFrameData = readRoleFrameData("data/roleFrame.dat");
        
    }

    static short[][][][] readFrameScript(DataInputStream is) {
        short[][][][] scripts = null;
        try {
            // Only a block tagged 'A' is parsed. Otherwise null is returned and tempArea is left
            // untouched.
            char classFlag = is.readChar();

            if (classFlag == 'A') {
                // 1. 读取精灵默认区域
                short baseX = is.readShort();
                short baseY = is.readShort();
                
                is.readShort();
                is.readShort();

                // Four rows of four shorts. Columns 0 and 1 are rebased below, using column 3 to
                // adjust y.
                tempArea = new short[4][4];

                for (int i = 0; i < tempArea.length; i++) {
                    for (int j = 0; j < tempArea[i].length; j++) {
                        tempArea[i][j] = is.readShort();
                    }

                    // x becomes relative to baseX, and y becomes y - baseY + row[3]. Example:
                    // baseX 50, baseY 80, row {60, 70, 20, 30} becomes {10, 20, 20, 30}.
                    tempArea[i][0] -= baseX;
                    tempArea[i][1] -= baseY - tempArea[i][3];
                }

                // 2. 读取模型的事件编号
                byte motionLen = is.readByte();
                // Same 38-slot motion indexing as readMotionData.
                scripts = new short[38][][][];

                for (int i = 0; i < motionLen; i++) {
                    byte motionId = is.readByte();
                    byte frameCount = is.readByte();

                    scripts[motionId] = new short[frameCount][][];

                    for (int j = 0; j < frameCount; j++) {
                        short scriptLen = is.readShort();
                        
                        // A frame with no events keeps a null event array.
                        if (scriptLen != 0) {
                            scripts[motionId][j] = new short[scriptLen][];

                            for (int k = 0; k < scriptLen; k++) {
                                short paramLen = is.readShort();
                                scripts[motionId][j][k] = new short[paramLen];

                                for (int m = 0; m < paramLen; m++) {
                                    int param = is.readShort();

                                    // Parameter 0 is the event type and is stored raw. Every later
                                    // parameter is mapped through Variable.getInt before being
                                    // stored.
                                    if (m != 0) {
                                        param = Variable.getInt((short) param);
                                    }

                                    scripts[motionId][j][k][m] = (short) param;
                                }

                                // Area, defense-area and attack events get the same rebase as
                                // tempArea, using parameter 4 in place of column 3, applied after
                                // the Variable.getInt mapping.
                                switch (scripts[motionId][j][k][0]) {
                                    case FE_AREA:
                                    case FE_DEFAREA:
                                    case FE_ATTACK:
                                        scripts[motionId][j][k][1] -= baseX;
                                        scripts[motionId][j][k][2] -= baseY - scripts[motionId][j][k][4];
                                        break;
                                }
                            }
                        }
                    }
                }

                // 3. 跳过末尾的三个short
                is.readShort();
                is.readShort();

                is.readShort();
            }
        } catch (Exception e) {
            scripts = null;
        }

        return scripts;
    }

    // 被动技能数据
    static short[][] pSkill;
    static String[] pSkillName;
    static String[] pSkillDis;

    /** 初始化被动技能 */
    static void initPassiveSkill(DataInputStream dis) {
        try {
            // A short count, then for each skill a name and a description, each a short length
            // plus UTF-8 bytes, followed by a byte, a byte, a short and a short.
            pSkill = new short[dis.readShort()][4]; // 4 个部分
            pSkillName = new String[pSkill.length];
            pSkillDis = new String[pSkill.length];

            for (int i = 0; i < pSkill.length; i++) {
                // 被动技能名称
                byte[] strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                pSkillName[i] = new String(strBuff, "UTF-8");
                // 描述
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                pSkillDis[i] =  new String(strBuff, "UTF-8");

                pSkill[i][0] = dis.readByte();
                pSkill[i][1] = dis.readByte();
                pSkill[i][2] = dis.readShort();
                pSkill[i][3] = dis.readShort();

            }

        } catch (Exception e) {
        }
    }
    
}
