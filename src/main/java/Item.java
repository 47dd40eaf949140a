//物品类
class Item{
	/**
	 * Index shared by every static table below; the constructor copies one column of those tables
	 * into the instance fields.
	 */
	byte itemId;//物品标识
	short cooldown;//冷却时间
	short  price;//价格
	int attackBonus;//增加的攻击
	int defenseBonus;//增加的防御
	int maxLifeBonus;//增加的血量上限
	String description="";//物品的解释
	String name="";//物品的名称
	/**
	 * All six tables hold 28 entries in the same order, so ids 1 to 27 each select one item and
	 * index 0 is an empty entry; for example, id 8 gives price 1500, attack 20, defense 0 and
	 * max-life 100.
	 */
	static short []prices={0,300,600,1000,1500,1200,1500,
		150,1500,2000,200,240,70,80,300,700,1000,1500,
		250,450,800,1000,1500,150,250,450,1000,1500};
	//物品的价格数据
	static int[]attackBonuses={0,5,9,13,25,15,15,2,20,5,150,0,80,0,1,2,3,5,0,0,0,2,0,0,0,0,0,0};
	//物品的攻击力加成数据
	static int[]defenseBonuses={0,0,0,0,0,0,0,0,0,0,0,100,0,50,1,2,5,7,
		2,4,7,8,12,1,3,5,8,12};
	//物品的防御力加成数据
	static int []maxLifeBonuses={0,0,0,0,0,0,0,0,100,0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0};
	//物品的命上限加成数据
	static String[]names={"","长剑","紫晶宝剑","五毒刺","倚天剑","寒冰刃",
		"玄铁重剑","柴刀","路人甲","苍蝇拍","回天妙药","生灵药水","疗伤药水",
		"还灵药水","鹿皮帽","寒铁盔","无极盔","五鬼头盔","布衣",
		"武士服","白银铠","黄金铠","天蚕宝甲","布鞋","鹿皮靴",
		 "寒玉屐","百战靴","流云靴"};
	static String[]descriptions={"","一寸长,一寸强.如果没有更好的选择,也能将就一下.攻＋5",
		"纯天然紫水晶锻造.除了造型美观之外,还相当锋利.攻＋9","淬有毒蛇蜈蚣蝎子黄蜂,加上天山雪莲提炼而成的毒药.攻+13",
		"倚天既出,谁与争锋.攻＋25","非冰非玉,通体晶莹剔透的神兵.攻＋15",
		"据传,某铸剑师偶得天外神铁,倾其一生始成此兵.攻＋15","樵夫的好帮手.攻＋2",
		"我本是一个很有前途的剑客,但我现在居然…攻+20命上限+100",
		"对蚊虫的命中率高达99.99％,真是居家旅行,必备宝器,攻＋5","恢复体力.恢复400生命",
		"恢复内力值.恢复100内力","恢复体力.恢复100生命","恢复内力值.恢复50内力",
		"鹿皮缝制而成的帽子.防＋1攻＋1","百年寒铁所铸,夏日穿戴,有提神醒脑之功效;冬日…防＋2攻＋2",
		"太极的尽头,就是这无极……防＋5攻＋3","佩戴此盔,一忌照镜,二忌夜行,防＋7攻＋5",
		"各大商场均有销售,保证明码标价,童叟无欺.防＋2","被众多武林人士追捧的时尚练功服.防＋4",
		"某位将军耗费许多银子打造的铠甲.防＋7","与白银铠同日出厂.价格更贵一分.质量更优一层.攻＋2防＋8",
		"某位前辈高人遗留下来的宝甲.防＋12","布做的鞋子.防＋1","鹿皮钉制成的靴子,虽然不好看,但是耐穿.防＋3",
		"夫此屐者,光华灿烂,巧夺天工.防＋5","它能助你百战百胜.防＋8",
	"好一双靴子:仔细看来,只觉光晕流转,宛若行云.防＋12"};
	//物品的描述数据
	Item(byte id){
		itemId=id;
		cooldown=0;
		// An id outside 0 to 27, including a negative byte, makes this lookup throw
		// ArrayIndexOutOfBoundsException before the remaining fields are filled.
		price=prices[itemId];
		attackBonus=attackBonuses[itemId];
		defenseBonus=defenseBonuses[itemId];
		maxLifeBonus=maxLifeBonuses[itemId];
		description=descriptions[itemId];
		name=names[itemId];
		
	}
}
