package game;

public final class LookupTables {

	/**
	 * The characters the fonts are built with (GamePlay.onHide). A glyph is generated only for a
	 * character listed here; others are not drawn. It holds printable ASCII and every other
	 * character of the game's own strings.
	 */
	public static final String glyphChars = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNO"
			+ "PQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"
			+ "×“”。【】一万三上下不业个中为主义之乐买了事二五亮人从付以件任会但体余作使例保"
			+ "修倍候停允元充光免入全关其具内册冰冻几出击刀分切创初利到制刷前剑剩力功加务动励包"
			+ "升单卡卷厂及双发取变号各合同名后吗吧启呀命品响哦商啦喜器四回园国图在地型处复外多"
			+ "够大天失头奖始子存安完定宝客室家密寻导小就工已币常年应度建开异引弹强当录影得循心"
			+ "忍总恢您意戏成我战户所手打技护持按挑据掉接提支收放效教数断新施无日时明星普暂最有"
			+ "服木本术机权来板极枚果枪柠查桃桌档桩桶槛橙檬次正每毕水河法注活消添清游满激火炸点"
			+ "炼爆版物狂猕猴玄率玩环现理瓜生用电界留疯疾登的相着知短矿确示礼神离种秘积称稀程稍"
			+ "第等简算箱类系累约级经结给统续缩者耗能至色苹草莓获菜菠萝营落著蕉补被西要角解计订"
			+ "认记许设话询该误请读负责败购贴费资赠走超跃踢身软输达过运返进连退送通道都里重量金"
			+ "钟钮钱铁银锁错键长门间防阵陆限青面顺领颗风飞馆首香验高龙！（），：";
}
