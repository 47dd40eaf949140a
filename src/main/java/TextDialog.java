/*
 * Runs a paged dialogue box. loadScript picks an array of encoded lines by game.actionId, and
 * parseLine splits the current line into a speaker index, a face number and the message text.
 * wrapText then breaks that text into rows of wrappedLines and counts pages. advance and
 * previousLine step through pages and lines, and after the last page of the last line advance sets
 * GameCanvas.phase; draw renders the face, name, current page and a continue arrow. page,
 * pageCount and lineCount are static, so all instances share one paging state, and
 * initSpeakerNames must run before the first parseLine because speakerNames starts null; the
 * remaining methods are image helpers for clipped, flipped and tile-shaken drawing.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TextDialog
{
    
	/**
	 * script is what loadScript last built; lines is the array parseLine reads, copied from script
	 * in start, so it stays usable after advance sets script to null.
	 */
	String[] lines, script;
	/**
	 * Text of the current line after its four-digit prefix, as set by parseLine and wrapped by
	 * wrapText.
	 */
	String message;
	String speaker;
	GameCanvas game;
    /**
     * Static and indexed by the two-digit speaker code, so codes must fall inside its 30 entries;
     * it is null until initSpeakerNames runs.
     */
    static String speakerNames[];
	/**
	 * lineIndex is the position in lines; faceId 0 shows no portrait, and a value n of 1 or more
	 * picks the 25-pixel-wide slice starting at 25*(n-1) in GameCanvas.faceImage.
	 */
	byte
        lineIndex,
        faceId;
	/**
	 * Rows produced by wrapText; every entry is reset to an empty string there, so rows past
	 * lineCount hold empty strings rather than null.
	 */
	String wrappedLines[] = new String[80];
	/**
	 * Scan cursor for wrapText and wrapTextCompact, reset at the start of each call.
	 */
	int charPos = 0;
	/**
	 * Index of the last wrapped row, which can be an empty row left by a trailing newline.
	 */
	static byte lineCount = 0;
	/**
	 * page is the current page of the current message and is reset to 0 by each wrap; pageCount is
	 * that message's page total, at least 1; linesPerPage is the row count used by wrapText and
	 * drawPage, while the compact pair uses 3.
	 */
	static byte
        page = 0,
        linesPerPage = 2,
        pageCount = 0;
    /**
     * Holds the DirectGraphics wrapper from the most recent drawTransformedImage call.
     */
    DirectGraphics directGraphics;

    /**
     * Transform codes passed to DirectGraphics.drawImage; drawFlippedClip acts only on the two
     * flip values.
     */
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;
    public static final int ROTATE_270 = 270;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_90 = 90;
    
	/**
	 * shakeX and shakeY are recomputed for each tile in drawShaken; shakeAmount is the
	 * displacement stepped by updateShake.
	 */
	int
        shakeX,
        shakeY,
        shakeAmount;
	boolean shakeUp = true;
	
	TextDialog(GameCanvas s)
	{
        System.out.println("Talk()");
		// The canvas supplies actionId, playerName and the phase flags this dialog reads and
		// writes.
		game = s;

    }
	public void initSpeakerNames()
	{
    	// Index 0 is the player's name, read from game.playerName when this runs; later changes
    	// show up only after another call. Indices match the first two digits of each script line.
    	String[] spk =
        {
            game.playerName + "",//0
            "虞飞凤",//1
            "莫  颜",//2
            "青龙帮",//3
            "山  贼",//4
            "胡三刀",//5
            "流  氓",//6
            "镇关西",//7
            "圣  姑",//8
            "步飞烟",//9
            "杀  手",//10
            "义  父",//11
            "叶孤寒",//12
            "老  妇",//13
            "老  者",//14
            "瓜  儿",//15
            "花  儿",//16
            "二狗妻",//17
            "旺  财",//18
            "大  脚",//19
            "独  眼",//20
            "铁  嘴",//21
            "阿  紫",//22
            "王夫人",//23
            "苍蝇王",//24
            "无  心",//25
            "冷  血",//26
            "虞沧海",//27
            "路人甲",//28
            "小  彤",//29
        };
        // Replaces the shared static array, so every instance sees the names from the latest call.
        speakerNames = spk;
	}

	/**
	 * Each entry uses the prefix format parseLine reads, e.g. "2711" means speaker 27 with face
	 * 11. Where game.playerName is joined into a line, the name is fixed when the case runs. An
	 * actionId with no case leaves script as it was.
	 */
	public void loadScript()
	{
		switch(game.actionId)
		{
			case 0: //开场
                script = new String[] {
					"0001十年不见，没想到当年英气勃发的父亲已然如斯衰老了！原本可享天伦之乐的一家，如今已支离破碎！这一切都是因为虞沧海，这个满口仁义的伪君子！\n",
					"0001大丈夫生于世间，不能报父母不共戴天之仇，留堂堂七尺之躯何用！\n",
					"0001父亲啊，你等着儿手刃仇人的消息吧！\n",
					"0001这里是操作说明：2、4、6、8键行走，5键攻击；1键选择武器；3键选择魔法，7键施放魔法；右功能键查看人物属性；*或#使用补给药品。游戏中记得不时地保存进度。\n"
				};
				break;
			case 1:
				script = new String[]
				{
					"0001往此上去的中南山，就可见到义父，他老人家消息灵通，应能提供些仇人的线索！\n"
				};
				break;
			case 2:
				script = new String[]
				{
					"0001大仇未报，无颜见家父！\n"
				};
				break;
			case 3:
				script = new String[]
				{
					"0001大仇已报，家父交待要寻找妹妹。这人海茫茫，往何处去好？\n"
				};
				break;
			case 4:
				script = new String[]
				{
					"0002镇关西虽死，手下爪牙却依然横行乡里！如镇关西之豪强，天下间有多少，我又能杀得几人？\n"
				};
				break;
			case 5:
				script = new String[]
				{
					"1416打打杀杀，冤冤相报何时了……\n"
				};
				break;
			case 6:
				script = new String[]
				{
					"1416光阴荏苒，沧海桑田，一切都将湮没在历史尘埃中！\n"
				};
				break;
			case 7:
				script = new String[]
				{
					"0001义父，我回来了。",
					"1110回来了就好，你父亲身子还好吧，武功恢复了吗？\n",
					"1110哎……身子好是最重要的。失去了武功，未尝不是一件好事啊……\n",
					"1110义父要不是有这一身武功，也不用扛起这维护武林正义的大旗……\n",
					"0002这是义父您义薄云天！义父，我正要求您打听一个人。\n",
					"1110谁？",
					"0001就是我不共戴天的仇人，虞沧海！\n",
					"1110原来你的仇人就是于声名显赫时突然消失得无影无踪的虞沧海？好，义父记在心上了。\n",
					"1110你也累了，这几天好好散散心，有了消息，义父立刻就通知你！\n",
					"0001是，义父。"
				};
				break;
			case 8:
				script = new String[]
				{
					"1111哼！纸终究是包不住火！看来，留不得了……\n"
				};
				break;
			case 9:
				script = new String[]
				{
					"1110组织出了奸细，今日他就可能有所行动……你须要这么这么办……\n",
					"1110哎，义父就不出面了……他真是令我太失望了。冷血，你要好好干！义父现在就靠你了……\n",
					"2600义父，我不会让您失望的！\n",
					"1110去部署吧，我想一个人待会儿……\n",
					"2600是，义父！"
				};
				break;
			case 10:
				script = new String[]
				{
					"0001义父，叫我来有什么吩咐？\n",
					"1110根据可靠情报，火神教主步飞烟，跟虞沧海有莫大关联！只是短时间内，我们无法分神对付她们！只待一年半载，我们就可以踏平魔教，活捉步飞烟……到时候，一切也就水落石出了！\n",
					"0001义父，既然是有了线索，孩儿就是赴汤蹈火也要追查下去！请让孩儿再去一次火神教吧！\n",
					"1110步飞烟贵为一教之主，不制服她，她是不可能告诉你的！你一个人去，义父不放心啊！\n",
					"0001多谢义父好意！只是，家仇不共戴天，孩儿一刻也不能等了！\n",
					"1110哎……去吧，去吧……只是千万要小心，义父会尽量抽派人手去协助你的！\n",
					"1110既然如此，你自己保重吧！凡事小心……\n",
					"0001多谢义父，孩儿这就动身了！\n",
					"1110千万小心，必要的时候，先下手为强！\n",
					"0001知道了义父，孩儿走了！\n"
				};
				break;
			case 11:
				script = new String[]
				{
					"0003爹，原谅无忌的莽撞吧……但是一想到就快有仇人的线索，我身体里面的血液都在燃烧，我不能再等了！\n"
				};
				break;
			case 12:
				script = new String[]
				{
					"0002真希望永远也不再踏上这块土地！他是抚养我长大，传授我武功，教我做人的义父啊！\n",
					"0002而现在，为公为私，我都要杀了他！\n"
				};
				break;
			case 13:
				script = new String[]
				{
					"0003义父，我没想到，居然是你……\n",
					"2711哼，小子，始终还是瞒不了你。早知到当年我一脚踩死你，岂不是一了百了……\n",
					"0003你利用我这么多年，还嫌不够吗？\n",
					"2711哼！都怪我妇人之仁！不过，步飞烟居然也没能杀了你？\n",
					"0003原来你早就想借刀杀人！\n",
					"2711是又怎样！可惜啊，女人终究是靠不住！\n",
					"0003虞沧海！今天，无论如何，我都要杀了你！\n",
					"2711乳臭未干的毛头小子，你连拿剑的姿势都是我教的。你凭什么和我斗！\n",
					"0001不试过，怎么知道！\n"
				};
				break;
			case 14:
				script = new String[]
				{
					"2711哈哈哈，说得好。但是别忘了，你手上沾着的血，也并不比我少啊！\n",
					"0002……\n",
					"2711废话少说，就让为师再最后指点你一次吧！\n"
				};
				break;
			case 15:
				script = new String[]
				{
					"2711臭小子，你还真是有情有义！来吧！念在我们师徒一场，我会留你全尸的！\n"
				};
				break;
			case 16:
				script = new String[]
				{
					"0001虞沧海，你机关算尽，岂知善恶到头终有报……\n"
				};
				break;
			case 17:
				script = new String[]
				{
					"0001善恶到头终有报，劝君向善莫向恶！\n",
					"0001游戏至此，剧情部分已经结束了。\n",
					"0001然而，地图中似乎还有许多好玩的地方没有探索过，要继续探索一番吗，还是就此结束游戏？\n"
				};
				break;
			case 18:
				script = new String[]
				{
					"0001这狗，好像在我八岁那年咬我的那条啊……只怕是它的儿子也这么大了……\n"
				};
				break;
			case 19:
				script = new String[]
				{
					"2500" + game.playerName + "！你竟敢背叛组织！奉义父口谕，杀无赦！\n",
					"0002你们也同我一样，只是被虞沧海利用的杀人机器，为何还要执迷不悟！\n",
					"2600还敢妖言惑众！你认命吧！\n",
					"0002冷血！上次我见你在青龙山追杀青龙帮众……可是你知不知道，虞沧海给我的命令是“冤有头，债有主，切记不可滥杀无辜”……\n",
					"2600义父自有他的安排，不用你多费心思！你背叛组织，是自行了断呢，还是要做兄弟的替你动手？\n",
					"0002我跟虞沧海有不共戴天之仇！今天谁要是拦我，就只好得罪了！\n",
					"2500不用跟他废话，动手吧！\n"
				};
				break;
			case 20:
				script = new String[]
				{
					"0204恩公！真是人生何处不相逢！我们又见面了！\n",
					"0001真是巧啊，又在这儿碰到你。\n",
					"0205是缘分吧。",
					"0001算是吧……",
					"0205我的武功怎么样，厉害吧？\n",
					"0002厉害，相当厉害了……\n",
					"0205嘻嘻～多谢恩公夸奖。\n",
					"0002对了，告诉你一件事。我们……以后可能不会再见面了。\n",
					"0204啊，恩公你何处此言？\n",
					"0003我这就要去报父母之仇！仇家很厉害，也许……\n",
					"0204那，我们可以先练好武功，再去找仇家报仇也不迟啊。\n",
					"0002不！我已不能再等。他行踪诡秘，近十年间仿佛人间蒸发一般……现下好不容易有了一些线索，我绝对不能错过！\n",
					"0204……那，能带上我吗，虽然我的武功不怎么样。但是，多个人手总是好的。\n",
					"0001不，莫颜！你的心意我懂，但他们都太过厉害，我不想连累你。\n",
					"0001如果，我还能活着回来的话，我会来找你的。\n",
					"0204那……那……",
					"0001我的父亲独孤寒，在离此处不远的卧龙村。万一我有什么事，希望你能替我照顾他！\n",
					"0204不，你不会有事的……我会照顾好他老人家。我们会在村子里等你回来！\n",
					"0001莫颜，谢谢你！", "0001我，走了！",
					"0204保重！答应我一定要回来！\n",
					"0001你也多加小心，我走了\n",
					"0204千万保重，答应我一定要回来！\n"
				};
				break;
			case 21:
				script = new String[]
				{
					"0204难道，难道他的仇家竟是教主……我……我……\n"
				};
				break;
			case 22:
				script = new String[]
				{
					"0001莫颜？你怎会来这里？你没有去卧龙村吗？\n",
					"0204人家，人家担心你嘛……\n",
					"0002莫颜……你知不知道这里有多危险！\n",
					"0204知道！但是……",
					"0002哎，算了。你现下回卧龙村吧。我……要回去见我义父！\n",
					"0204那你的仇……不报了？\n",
					"0003哈哈哈，我的仇人就是我的义父啊！\n",
					"0204你的义父……那教主她？\n",
					"0002她也只是被人利用的工具而已！现下，是斩断这只幕后黑手的时候了！\n",
					"0204你的义父，他岂不是很了解你，你现在去找他，我怕……\n",
					"0001岂止是了解，我这一身武功，都是拜他所赐！\n",
					"0204啊！那你更加……你更加不能去了……\n",
					"0001放心，我敢去，自然有我的方法！\n",
					"0204……\n", "0002相信我！等我回来！\n",
					"0204你不许骗我啊！",
					"0001放心吧！我不会骗你的，快回去吧！\n",
					"0204你，你真的不肯带我去吗？\n",
					"0001有你在身边，我反而会分心！\n",
					"0204……", "0001快走吧……", "0204我走了……",
					"0001走吧……"
				};
				break;
			case 23:
				script = new String[]
				{
					"0002莫颜，照顾好我爹……你的情义，我来世再还吧！\n"
				};
				break;
			case 24:
				script = new String[]
				{
					"0909哟，是个俊俏的小哥呀！我还以为是个三首六臂的强盗呢！居然能杀我那么多圣教弟子，不简单呀！\n",
					"0002哼。我来，是要问你一件事情。\n",
					"0909好啊，你问吧！姐姐我知无不言，言无不尽。\n",
					"0001虞沧海！你可知道这个人？\n",
					"0909我和他好像是有那么点交情。你找他，要报恩，还是要报仇啊？\n",
					"0003报仇！不共戴天之仇！\n",
					"0909啊，这样啊……其实我和那个虞沧海呢，只能说是事业上的伙伴，算不得很熟的。\n",
					"0001事业上的伙伴！哼……\n",
					"0909也没什么了，无非就是什么“维护世界和平啦”，“确保江湖安定啦”这些个事儿……\n",
					"0001你说什么……",
					"0909您看您怎么在这事儿上糊涂呀！就是想一统江湖嘛！这也不能怪我们啊……您看看，有哪个门派不想着统一江湖，号令群雄呢？\n",
					"0909不过呢，我一个妇道人家，没那么大的野心！我也就是，沾沾他的光而已。\n",
					"0001哼！一丘之貉！那你可知道他的下落！\n",
					"0909这啊，我可不敢告诉你！其实呢，我知道的也不多，只知道他在一个中什么山，搞了一个什么杀手组织，就这些了。\n",
					"0003你是说……中南山？\n",
					"0909可不就是中南山嘛！\n", "0003啊……",
					"0909看大侠的样子，你好像知道这个中南山嘛！\n",
					"0002原来……是义父……\n",
					"0909对了，大侠，所谓是有缘千里来相会，要不，我介绍他女儿给你认识认识？\n",
					"0909飞凤！出来！"
				};
				break;
			case 25:
				script = new String[]
				{
					"0002她……她是虞沧海的……女儿？\n",
					"0909没错，如假包换！可是我一手培养起来的，一点儿也不比他的那些杀手差啊！\n",
					"0002那，她的母亲，岂不是丰如玉？也就是叶一寒的妻子？\n",
					"0909可不是嘛！你，你怎么知道得那么清楚……\n"
				};
				break;
			case 26:
				script = new String[]
				{
					"0002妹妹……",
					"0909你就给她点时间冷静一下……\n",
					"0002步飞烟！很感谢你照顾我妹妹这么多年！但是，你岂不也是虞沧海的帮凶……\n",
					"0909哎哟我的少侠诶……冤有头债有主，你要报仇，找虞沧海去啊！\n"
				};
				break;
			case 27:
				script = new String[]
				{
					"0800又是你！教主已下了江湖追杀令，正四处找你呢！你倒自己送上门来了！\n",
					"0002我也正要找她！麻烦带路吧。\n",
					"0800好，有种！自己跟来吧。\n"
				};
				break;
			case 28:
				script = new String[]
				{
					"0909我的大侠，你逛了这么久，是不是还想找茬啊？\n"
				};
				break;
			case 29:
				script = new String[]
				{
					"0909如此，大侠不急着走的话，就请随便参观吧。\n"
				};
				break;
			case 30:
				script = new String[]
				{
					"0909真是不知好歹！你还真以为本教主怕了你来？现下你惹恼姑奶奶了！\n"
				};
				break;
			case 31:
				script = new String[]
				{
					"0909你不共戴天的仇人是虞沧海，怎么……怎么……\n",
					"0001为父母私仇，我与虞沧海不共戴天。为武林正义，我与魔教不共戴天。\n",
					"0909……又是一个，伪……君子！\n",
					"0909我不甘心，不……甘……心……\n"
				};
				break;
			case 32:
				script = new String[]
				{
					"1111小子，这是你最后一次为老夫办事了，千万不要让老夫失望啊！嘿嘿……\n"
				};
				break;
			case 33:
				script = new String[]
				{
					"0002飞凤，我是，你的哥哥……\n",
					"0108臭小子，你别乱认亲戚……\n",
					"0909啊！你是她哥哥，难不成你就是叶一寒的独苗子" + game.playerName + "？\n",
					"0002正是……",
					"0108师傅，这是怎么回事啊？\n",
					"0909飞凤啊，既如此，师傅索性就今天告诉你吧！本来还想再等你更大些的……\n",
					"0909你本名叫叶飞凤，和这位少侠呢，算是兄妹来着！你们有一个漂亮母亲和一个窝囊的父亲。本来呢，日子也还凑合，可偏不巧，你那不甘平淡的漂亮母亲，遇到了一个花言巧语的伪君子……\n",
					"0909其实也是在这之后，你的母亲，才和这个伪君子生下了你！后来呢，那个窝囊的父亲发现了，就找这个伪君子比划来着，但是又技不如人，最后落得个半生残废！\n",
					"0909只可惜，你们的母亲，觉得没脸见她先前的男人，最后拔剑抹脖子了！而后来呢，你这半个哥哥，居然做了大仇人的干儿子，现在还满世界说要找人报仇！我的天啊！这是什么世道啊……\n",
					"0108不！我不信，你们合伙骗我……我不信……\n"
				};
				break;
			case 52:
				script = new String[]
				{
					"0001这家店，小时候爹经常带我来的。那时……多好啊……\n"
				};
				break;
			case 58:
				script = new String[]
				{
					"0002哇……可惜我家仇未报，壮志未酬……\n",
					"0002按5键读取进度。\n"
				};
				break;
			case 59:
				script = new String[]
				{
					"0400此路是我开，此树是我栽！九焰山前过，留命不留财！\n",
					"0002哪来这么多废话……\n"
				};
				break;
			case 60:
				script = new String[]
				{
					"0001这里山贼很多，姥姥你还是赶紧离开吧！\n",
					"1315小伙子，人不多，我的糖炒栗子卖给谁啊！\n",
					"1315小伙子，你还带着剑，应该会些武艺吧？\n",
					"0002嗯……",
					"1315西边坡上有个强盗头子，你去杀了他为民除害吧！回来我给你一样好东西！\n",
					"0001好东西……不会是糖炒栗子吧？\n",
					"1315你这小伙子真逗！放心吧！是你一定会喜欢的东西！\n",
					"0002好……我这就去。"
				};
				break;
			case 61:
				script = new String[]
				{
					"1315小伙子，还不去，想吃我的糖炒栗子吗？\n",
					"0002糖炒栗子……"
				};
				break;
			case 62:
				script = new String[]
				{
					"0001敢问姥姥，可是姓熊？",
					"1315没错，大家都叫我熊姥姥。",
					"0002熊姥姥……糖炒栗子……"
				};
				break;
			case 63:
				script = new String[]
				{
					"0001强盗，有人买了你的命，你认命吧！\n",
					"0518毛，背把破剑就来吓老子！我胡三刀的这口刀，早就口干了！\n"
				};
				break;
			case 64:
				script = new String[]
				{
					"0001毛贼，拿命来！",
					"0518靠！又来吓老子！咦……为什么要说又呢？\n"
				};
				break;
			case 65:
				script = new String[]
				{
					"0001毛贼，拿命来！",
					"0518你丫是来图老子的好处吧！想用老子来练级！呀呀呸的，跟你拼了！\n"
				};
				break;
			case 68:
				script = new String[]{""};
				break;
			case 69:
				script = new String[]
				{
					"0001幸不辱命，姥姥！",
					"1315好，好。你替我省了不少力气。小伙子，给你个东西，自己去道具栏里找吧！呼，终于可以摆脱它了……\n"
				};
				break;
			case 70:
				script = new String[]
				{
					"0002好神秘的熊姥姥啊！"
				};
				break;
			case 74:
				script = new String[]
				{
					"0001看到这条河，让我想起小时候……我和父亲在河里抓鱼，母亲背着妹妹在岸上洗衣服……\n"
				};
				break;
			case 75:
				script = new String[]
				{
					"0002哇……大风大浪都过来了，没想到在这阴沟翻船……\n",
					"0002按5键进读取进度。\n"
				};
				break;
			case 76:
				script = new String[]
				{
					"0002还是从左边出口去魔教吧，那条路近些……"
				};
				break;
			case 77:
				script = new String[]
				{
					"2300听说小镇东边九焰山上有个山大王，他的财宝多到山上都放不下了呢！真是个大款呀……\n"
				};
				break;
			case 78:
				script = new String[]
				{
					"2300原先我们这了出了个土皇帝，叫什么镇关西的。可坑人了，那天还对我动手动脚的，这不，就遭报应了不是？\n"
				};
				break;
			case 79:
				script = new String[]
				{
					"2300我们这白石镇啊，原先那个繁荣呀，现如今，是一年不如一年咯！\n"
				};
				break;
			case 80:
				script = new String[]
				{
					"0001北面出口：中南以东；西南面出口：湄公河上游；南面出口：小镇以北\n"
				};
				break;
			case 81:
				script = new String[]
				{
					"0001西面出口：中南以西；南面出口：中南山脚；东面出口：中南以东\n"
				};
				break;
			case 82:
				script = new String[]
				{
					"0001西面出口：小路；北面出口：中南山；东面出口：恶虎滩\n"
				};
				break;
			case 83:
				script = new String[]
				{
					"0001西北面出口：中南以西；南面出口：一线天；东面出口：小路\n"
				};
				break;
			case 84:
				script = new String[]
				{
					"0001西北面出口：火神教总坛；北面出口：平沙滩；东南面出口：卧龙村\n"
				};
				break;
			case 85:
				script = new String[]
				{
					"0001西面出口：卧龙村西郊；北面出口：盘龙岭\n"
				};
				break;
			case 86:
				script = new String[]
				{
					"0001西北面出口：白石镇；东北面出口：九焰山；南面出口：卧龙村\n"
				};
				break;
			case 87:
				script = new String[]
				{
					"0001东南面出口： 镇东小路；南面出口：盘龙岭；北面出口：小镇以北;西面出口：分水岭\n"
				};
				break;
			case 88:
				script = new String[]
				{
					"0001调查路标可知道地图出口信息。\n"
				};
				break;
			case 89: //还怕他关西老儿不成
				script = new String[]
				{
					"0001还怕他关西老儿不成。"
				};
				break;
			case 90:
				script = new String[]
				{
					"0001好你个谋财害命的强盗，今天遇到我" + game.playerName + ",算你倒霉。\n",
					"0518就凭你这个乳臭未干的毛头小子！我胡三刀的这口刀，早就口干了！\n"
				};
				break;
			case 92:
				script = new String[]
				{
					"1800我是会叫的狗，我不咬人。"
				};
				break;
			case 93:
				script = new String[]
				{
					"1800...zzzZZZZZZ"
				};
				break;
			case 94:
				script = new String[]
				{
					"1800这年头兵荒马乱的，狗日子也不好过啊。您看我这瘦得……"
				};
				break;
			case 95:
				script = new String[]
				{
					"1800可惜我爹死得早，它不该乱咬人的，尤其是别人家七八岁的小孩子……\n"
				};
				break;
			case 96:
				script = new String[]
				{
					"0001回禀义父要紧，暂时不要从这边过……\n"
				};
				break;
			case 97:
				script = new String[]{"0001下方出口才能通向魔教。\n"};
				break;
			case 98:
				script = new String[]{"0001魔教教主在下面。\n"};
				break;
		}
	}

	/**
	 * Ignores s and shows the script chosen by game.actionId from its first line. parseLine must
	 * run before wrapText because it sets message; a width of 160 allows 150 pixels per row and
	 * resets page to 0.
	 */
	public void start(String[] s)
	{
		loadScript();
		lineIndex = 0;
		lines = script;
		parseLine();
		wrapText(message, 160);
	}

	public void advance()
	{
        // page moves forward first; the checks below decide whether that ran past the message's
        // last page.
        page++;

        // With a single page, every call moves straight to the next line. When no line is left,
        // phase becomes 3 if GameCanvas.dirty was set, clearing that flag, and 0 otherwise.
        if (pageCount == 1)
        {
			if (lineIndex < lines.length - 1)
			{
                lineIndex++;
                parseLine();
    			wrapText(message, 160);
			}
			else
			{
				if (GameCanvas.dirty)
				{
					GameCanvas.dirty = false;
					GameCanvas.phase = 3;
				}
				else
				{
					GameCanvas.phase = 0;
				}
			}
        }
		else
		{
			// With several pages, the next line loads only once page passes pageCount - 1. For
			// pageCount 3, calls take page to 1, 2 and then 3, and that third call loads the next
			// line, whose wrap resets page to 0.
			if (page > pageCount - 1)
			{
				if (lineIndex < lines.length - 1)
				{
					lineIndex++;
					parseLine();
		            wrapText(message, 160);
				}
				else
				{
					if (GameCanvas.dirty)
					{
						GameCanvas.dirty = false;
						GameCanvas.phase = 3;
					}
					else
					{
						GameCanvas.phase = 0;
					}
				}
			}
		}

		// the script is dropped once the dialog phase has ended
		if (GameCanvas.phase != 1)
			script = null;
	}

	public void previousLine()
	{
		if (lineIndex > 0)
		{
            lineIndex--;
            parseLine();
			wrapText(message, 160);
		}
	}

	//First two digits pick the speaker name, the next two the face, the rest is the text
	public void parseLine()
	{
		// Each digit is read as its char code minus 48, the code of '0'; prefix "0204" gives
		// speaker index 2 and faceId 4. A line needs at least four characters for the prefix.
		String line = lines[lineIndex];
		speaker = speakerNames[((line.charAt(0) - 48)*10) + (line.charAt(1) - 48)];
		faceId = (byte)((line.charAt(2) - 48)*10 + (line.charAt(3) - 48));
		message = line.substring(4, line.length());
	}

	/**
	 * Clips to the w-by-h box at (x, y) and shifts the whole image so its region starting at
	 * (regionX, regionY) lands in that box. The clip stays narrowed afterwards, which is why
	 * drawPage and drawText reset it.
	 */
	public void drawClipped(Graphics g, Image i, int x, int y, int w, int h, int regionX, int regionY)
	{
		g.setClip(x, y, w, h);
		g.drawImage(i, x-regionX, y-regionY, 0);
	}

	public String getMessage()
	{
		return message;
	}

	public byte getFaceId()
	{
		return faceId;
	}

	public String getSpeaker()
	{
		return speaker;
	}

	public int getLineCount()
	{
		return lineCount;
	}

	public int getPage()
	{
		return page;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	/**
	 * Draws portrait, name, the current page at x 59 and 64 pixels above the bottom, and a
	 * continue arrow. The arrow is skipped only when page >= pageCount - 1 and lineIndex is the
	 * final index; otherwise the 12x20 region at (127, 19) of GameCanvas.arrowImage is drawn at x
	 * 226, y 277 minus GameCanvas.stateTimer.
	 */
	public void draw(Graphics g)
	{
		//DRAW NPC FACE
		if (faceId > 0)
		{
			// Faces sit side by side 25 pixels apart, so faceId 3 reads from regionX 50; the box
			// top is 63 pixels above the screen bottom.
			drawClipped(g, GameCanvas.faceImage, 14, GameCanvas.screenHeight - 74 + 8 + 3,25,25, 25*(faceId - 1),0);
		}

		//DRAW NPC NAME
		GameCanvas.drawOutlinedText(g, speaker, 2, 295, 0x472F01, 0xffffff);

		//DRAW TEXT
		drawPage(g, 59, GameCanvas.screenHeight - 74 + 10);

		//DRAW ARROW
		if ((page + 1 > (pageCount - 1)) && lineIndex >= lines.length - 1);
		else
			drawClipped(g, GameCanvas.arrowImage, 226, 277-GameCanvas.stateTimer, 12, 20, 127, 19);
	}

	/**
	 * Draws rows from page*linesPerPage up to the next page's first row, stopping after row
	 * lineCount. With linesPerPage 2 and lineCount 3, page 1 shows rows 2 and 3.
	 */
	public void drawPage(Graphics g, int x, int y)
	{
		// Resets the clip that drawClipped leaves narrowed.
		g.setClip(0, 0, 240, 320);

		//SAFETY CHECK
		if (page*linesPerPage > lineCount)
		{
			// Pulls a page past the last row back to the page holding row lineCount, e.g.
			// lineCount 3 gives page 1; this changes the shared static page too.
			page = (byte)(lineCount/linesPerPage);
		}

		//DRAW ALL LINES ON THE CURRENT PAGE
		for (int i = page*linesPerPage; i < (page+1)*linesPerPage; i++)
		{
			if (i <= lineCount)
			{
				// Rows are spaced fontHeight + 1 pixels apart.
				g.drawString(wrappedLines[i], x, y + (i - (page*linesPerPage))*(GameCanvas.fontHeight + 1), Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Same as drawPage with three rows per page, matching the page count that wrapTextCompact
	 * computes.
	 */
	public void drawCompactPage(Graphics g, int x, int y)
	{
		int myLinesPerPage = 3;
		g.setClip(0, 0, 240, 320);

		//SAFETY CHECK
		if (page*myLinesPerPage > lineCount)
			page = (byte)(lineCount/myLinesPerPage);

		//DRAW ALL LINES ON THE CURRENT PAGE
		for (int i = page*myLinesPerPage; i < (page+1)*myLinesPerPage; i++)
		{
			if (i <= lineCount)
				g.drawString(wrappedLines[i], x, y + (i - (page*myLinesPerPage))*(GameCanvas.fontHeight + 1), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Fills wrappedLines from text at width w and sets lineCount, page and pageCount. A '\n'
	 * starts a new row; any other character is appended, and if the row then measures over w - 10
	 * pixels in GameCanvas.font the next character starts a new row, so a row can end one
	 * character past the limit.
	 */
	public void wrapText(String text, int w)
	{
		// Every row is cleared because rows are built by appending to their old content.
		for (int i = 0; i < wrappedLines.length; i++)
			wrappedLines[i] = "";
		charPos = 0;
		lineCount = 0;
		while (charPos < text.length())
		{
			if (text.charAt(charPos) == '\n')
				lineCount++;
			//BUILD CURRENT LINE
			else
			{
				wrappedLines[lineCount] = wrappedLines[lineCount] + text.charAt(charPos);
				if (GameCanvas.font.stringWidth(wrappedLines[lineCount]) > (w - 10))
				{
					// A '\n' right after a full row is skipped so it adds no empty row.
					lineCount++;
					if (charPos + 1 < text.length())
					{
						if (text.charAt(charPos + 1) == '\n')
							charPos++;
					}
				}
			}
			charPos++;
		}

		//SET PAGE COUNT
		page = 0;
		// pageCount is the number of lines, counting a last line that has text, divided by
		// linesPerPage and rounded up. wrappedLines has room for at most 80 lines.
		int lines = wrappedLines[lineCount].length() > 0 ? lineCount + 1 : lineCount;
		// Three rows with linesPerPage 2 give 3 % 2 = 1, so 3 / 2 + 1 = 2 pages; four rows give
		// exactly 2.
		if (lines%linesPerPage != 0)
		{
			pageCount = (byte)(lines/linesPerPage + 1);
		}
		else
		{
			// Empty text yields 0 rows and 0 pages here, which the check below raises to 1 so
			// advance treats it as one page.
			pageCount = (byte)(lines/linesPerPage);
		}

		//SAFETY CHECK
		if (pageCount == 0)
			pageCount = 1;
	}

	/**
	 * Wraps exactly as wrapText does but counts three-row pages into the shared pageCount,
	 * matching drawCompactPage rather than the two-row paging in drawPage.
	 */
	public void wrapTextCompact(String text, int w)
    {
		int myLinesPerPage = 3;
		for (int i = 0; i < wrappedLines.length; i++)
			wrappedLines[i] = "";
		charPos = 0;
		lineCount = 0;
		while (charPos < text.length())
		{
			if (text.charAt(charPos) == '\n')
			{
				lineCount++;
			}
			//BUILD CURRENT LINE
			else
			{
				wrappedLines[lineCount] = wrappedLines[lineCount] + text.charAt(charPos);
				if (GameCanvas.font.stringWidth(wrappedLines[lineCount]) > (w - 10))
				{
					lineCount++;
					if (charPos + 1 < text.length())
						if (text.charAt(charPos + 1) == '\n')
							charPos++;
				}
			}
			charPos++;
		}

		//SET PAGE COUNT
		page = 0;
		// Five rows give 5 % 3 = 2, so 5 / 3 + 1 = 2 pages.
		int lines = wrappedLines[lineCount].length() > 0 ? lineCount + 1 : lineCount;
		if (lines%myLinesPerPage != 0)
			pageCount = (byte)(lines/myLinesPerPage + 1);
		else
			pageCount = (byte)(lines/myLinesPerPage);

		//SAFETY CHECK
		if (pageCount == 0)
			pageCount = 1;
	}

	/**
	 * Draws the whole image at (x, y) with anchor 0 and a DirectGraphics transform such as
	 * FLIP_HORIZONTAL or ROTATE_90, keeping the wrapper in the directGraphics field.
	 */
	public void drawTransformedImage(Graphics g, Image img, int x, int y, int transform)
	{
        directGraphics = DirectUtils.getDirectGraphics(g);
        directGraphics.drawImage(img, x, y, 0, transform);
	}

	public void drawFlippedClip(Graphics g, Image img, int x, int y, int w, int h, int regionX, int regionY, int flip)
	{
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
        // A horizontal flip mirrors the whole image, so the region that starts at regionX appears at
        // img.getWidth() - regionX - w. For example, width 100, regionX 10 and w 20 put it 70 px from
        // the left edge. A flip value other than these two draws nothing.
        if(flip == FLIP_HORIZONTAL)
        {
            g.setClip(x, y, w, h);
            directGraphics.drawImage(img, x - (img.getWidth() - regionX - w), y - regionY, 0, flip);
        } else
        if(flip == FLIP_VERTICAL)
        {
            g.setClip(x, y, w, h);
            // Mirrors the horizontal case: height 64, regionY 0 and h 32 put the region 32 px from
            // the top of the flipped image, so the image is shifted up by 32.
            directGraphics.drawImage(img, x - regionX, y - (img.getHeight() - regionY - h), 0, flip);
        }
	}

	public void drawPlaceholder(Graphics g, int x, int y, int w, int h, int color)
	{
	}

	/**
	 * Static, so it needs no instance; it resets the clip to the full 240x320 area, and anchor 0
	 * places text by its top-left corner.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int color)
	{
		g.setClip(0, 0, 240, 320);
		g.setColor(color);
		g.drawString(text, x, y, 0);
	}

	//Shake code starts here
	public void resetShake()
	{
		// Starts a shake at zero displacement, set to grow.
		shakeAmount = 0;
		shakeUp = true;
	}

	public void updateShake()
	{
		// Each call moves shakeAmount by 15, up while shakeUp is true and down otherwise; no limit
		// is applied here.
		if (shakeUp)
			shakeAmount+=15;
		else shakeAmount-=15;
	}

	public void drawShaken(Graphics g, Image image, int x, int y)
	{
		// Cuts the image into 8 tiles, 4 columns by 2 rows, with column i % 4 and row i / 4. Left
		// columns move left, right columns right, the top row up and the bottom row down. The four
		// corner tiles move twice as far, so at shakeAmount 15 tile 0 shifts by (-30, -30) and
		// tile 1 by (-15, -15); at 0 the tiles rebuild the image.
		for (int i = 0; i < 8; i++)
		{
			//SHAKE IMAGE HORIZONTALLY
			if (i == 0 || i == 1 || i == 4 || i == 5)
				shakeX = -shakeAmount;
			else shakeX = shakeAmount;

			//SHAKE IMAGE VERTICALLY
			if (i <= 3)
				shakeY = -shakeAmount;
			else shakeY = shakeAmount;

			//EXAGERATE HORIZONTAL AND VERTICAL MOVEMENT ON SELECT QUADRANTS
			if (i == 0 || i == 3 || i == 4 || i == 7)
			{
				shakeX*=2;
				shakeY*=2;
			}

			// The destination is the tile's own place in the image plus the offset, and the region
			// arguments select that tile; for a 64x32 image, tile 5 is the 16x16 region at (16,
			// 16).
			drawClipped(g, image, x + (i%4)*image.getWidth()/4 + shakeX, y + (i/4)*image.getHeight()/2 + shakeY, image.getWidth()/4, image.getHeight()/2, (i%4)*image.getWidth()/4, (i/4)*(image.getHeight()/2));
		}
	}
	//Shake code ends here
}
