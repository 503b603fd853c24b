/*
 * Holds fixed Chinese-language lookup tables as public static string arrays: business-district
 * names for districts of Shanghai, Beijing, Guangzhou and Shenzhen, short city-level district
 * lists, and per-city cuisine filter lists that start with "不限". The single method pddq maps an
 * exact district name to one of the district arrays through a chain of string comparisons. The
 * city-level lists, the cuisine lists and weizhi are not returned by pddq, so callers read those
 * fields directly. Every array is shared static state, and pddq returns the field itself rather
 * than a copy.
 */
package com.jalvovo.eshieke.util;

/**
 * 商圈帮助类.
 * 
 */
public class ShangQuanHelp {
	// === 黄浦区 ===
	public static final String[] huangpuqu = new String[] { "外滩", "城隍庙", "老西门", "董家渡", "人民广场", 
		"南京东路", "西藏南路", "豫园" };
	// === 卢湾区 ===
	public static final String[] luwanqu = new String[] { "淮海路", "打浦桥", "新天地", "瑞金宾馆区", 
		"日月光中心广场", "复兴公园", "鲁班路", "世博滨江" };
	
	// === 静安区 ===
	public static final String[] jinganqu = new String[] { "静安寺", "南京西路", "曹家渡", "同乐坊", 
		"北京西路", "江宁路", "上海电视台", "西康路"};
	
	// === 徐汇区 ===
	public static final String[] xuhuiqu = new String[] { "徐家汇", "万体馆", "漕河泾/田林", "肇嘉浜路沿线", 
		"衡山路", "上海南站", "复兴西路", "龙华" };
	// === 浦东新区 ===
	public static final String[] pudongxinqu = new String[] { "八佰伴", "陆家嘴", "世纪公园", "上南地区", 
		"源深体育中心", "金桥商业广场", "川沙", "康桥/周浦" };
	
	// === 长宁区 ===
	public static final String[] changningqu = new String[] { "中山公园", "天山", "古北", "虹桥", 
		"上海影城/新华路", "北新泾", "动物园/虹桥机场", "周家桥"};
	
	// === 虹口区 ===
	public static final String[] hongkouqu = new String[] { "四川北路", "曲阳地区", "鲁迅公园", "凉城/江湾镇", 
		"北外滩", "临平路/和平公园", "海宁路/七浦路", "虹口龙之梦" };
	
	// === 杨浦区 ===
	public static final String[] yangpuqu = new String[] { "五角场/大学区", "控江地区", "中原地区", "黄兴公园", 
		"平凉路", "鞍山新村", "东外滩", "新江湾城"};
	
	// === 普陀区 ===
	public static final String[] putuoqu = new String[] { "长寿路", "梅川路", "中山北路/甘泉地区", "长风公园/华师大", 
		"曹杨地区", "武宁地区", "真如", "百联中环/绿洲中环"};
	
	// === 闸北区 ===
	public static final String[] zhabeiqu = new String[] { "火车站", "大宁地区", "彭浦新村", "闸北公园", 
		"北区汽车站", "天目西路","西藏北路", "延长路" };

	// === 闵行区 ===
	public static final String[] minhangqu = new String[] { "莘庄", "南方商城", "七宝", "七莘路", 
		"虹梅路", "万源城/东兰路", "春申地区", "老闵行"};
	
	// === 宝山区 ===
	public static final String[] baoshanqu = new String[] { "大华地区", "宝山城区/吴淞", "庙行镇", "上海大学", 
		"杨行镇", "月浦镇", "通河/泗塘", "淞南/高境" };
	
	// === 嘉定区 ===
	public static final String[] jiadingqu = new String[] { "江桥", "嘉定镇", "金鹤新城", "安亭", 
		"南翔", "封浜", "丰庄", "黄渡" };
	
	// === 青浦区 ===
	public static final String[] qingpuqu = new String[] { "朱家角", "赵巷", "徐泾", "重固" };
	
	// === 奉贤区 ===
	public static final String[] fengxianqu = new String[] { "金汇", "南桥", "庄行", "奉城" };
	
	// === 南汇区 ===
	public static final String[] nanhuiqu = new String[] { "航头", "合庆", "惠南", "康桥", 
		"芦潮港", "泥城", "新场", "周浦" };
	
	// === 金山区 ===
	public static final String[] jinshanqu = new String[] { "枫泾", "朱泾", "亭林", "漕泾" };
	
	// === 松江区 ===
	public static final String[] songjiangqu = new String[] { "松江镇", "松江大学城", "九亭", 
		"佘山", "飞航广场", "人民北路", "中山中路", "荣乐中路" };
	
	// === 崇明岛 ===
	public static final String[] chongmingdao = new String[] { "城桥", "堡镇", "月浦镇", "陈家" };
	
	/**
	 * pddq never returns this four-entry array, so callers can only reach it by reading the field.
	 * Its first three names also appear as exact entries in huangpuqu, jinganqu and xuhuiqu. "五角场"
	 * appears only inside the combined yangpuqu entry "五角场/大学区".
	 */
	public static final String[] weizhi = new String[] { "外滩", "静安寺", "徐家汇", "五角场" };
	
/*-----------------北京------------------------------------*/
	// === 朝阳区 ===
	public static final String[] chaoyangqu = new String[] { "安贞", "北苑家园", "百子湾", "朝外大街", 
		"朝阳公园", "大望路", "对外经贸", "国贸" };
	// === 海淀区 ===
	public static final String[] haidianqu = new String[] { "北下关", "北太平庄", "五棵松", "大钟寺", 
		"公主坟/万寿路", "航天桥", "清河", "上地" };
	// === 丰台区 ===
	public static final String[] fengtaiqu = new String[] { "北大地/万丰路", "草桥/公益西桥", "方庄/蒲黄榆", 
		"看丹桥", "刘家窑/宋家庄", "六里桥/丽泽桥", "马家堡/角门", "青塔" };
	
	// === 西城区 ===
	public static final String[] xichengqu = new String[] { "前门/大栅栏", "西单", "西直门/动物园", "宣武门", 
		"月坛", "阜成门", "复兴门", "广外大街" };
	 
	// === 东城区 ===
	public static final String[] dongchengqu = new String[] { "安定门", "崇文门", "东直门", "东四十条", 
		"广渠门", "王府井/东单", "天坛", "雍和宫" };
	
	// === 石景山区 ===
	public static final String[] shijingshanqu = new String[] { "八宝山", "八大处", "古城/八角", "广宁", 
		"鲁谷", "模式口", "苹果园", "金顶街" };
	
	// === 大兴区 ===
	public static final String[] daxingqu = new String[] { "黄村", "旧宫", "亦庄", "滨河", 
		"观音寺", "海子角", "林校路", "庞各庄" };
	
	// === 昌平区 ===
	public static final String[] changpingqu = new String[] { "昌平镇", "回龙观", "天通苑", "百善", 
		"北七家", "东小口", "霍营", "立水桥" };

	// === 近郊区 ===
	public static final String[] jinjiao = new String[] { "房山", "怀柔", "密云县", "门头沟" };
	
/*-----------------广州------------------------------------*/	
	// === 越秀区 ===
	public static final String[] yuexiuqu = new String[] { "中山二三路/东山口", "五羊新城", "环市东路沿线", 
		"北京路商业区", "东风中路/越秀公园", "麓湖公园周边", "中山六路", "海珠广场"};
	// === 天河区 ===
	public static final String[] tianhequ = new String[] { "体育中心", "时尚天河", "天河城/正佳广场", 
		"天河北/广州东站", "花城汇/高德置地", "珠江新城/跑马场", "石牌/龙口", "燕岭/五山"};
	
	// === 番禺区 ===
	public static final String[] panyuqu = new String[] { "市桥", "大石", "大学城", "番禺广场", 
		"番禺周边", "洛溪", "南村", "钟村" };
	
	// === 海珠区 ===
	public static final String[] haizhuqu = new String[] { "江南西", "滨江路沿线", "客村/赤岗", 
		"东晓南路沿线", "江南大道沿线", "工业大道沿线", "新港西路沿线", "琶洲" };	
	// === 白云区 ===
	public static final String[] baiyunqu = new String[] { "机场路沿线", "白云大道沿线", "新市", 
		"同和/京溪", "罗冲围/金沙洲", "三元里", "广园新村", "同德围"};
	// === 荔湾区 ===
	public static final String[] liwanqu = new String[] { "芳村", "上下九商业区", "中山七八路", 
		"沙面", "康王路", "西村西场", "西城都荟", "白鹅潭"};
	// === 黄埔区 ===
	public static final String[] huangpuqu_guanzhou = new String[] { "大沙地", "文冲", "鱼珠", 
		"夏园/南岗", "黄埔区府", "开发区西", "开发区东"};
	// === 萝岗区 ===
	public static final String[] luogangqu = new String[] { "科学城", "中心城", "开发区东区", 
		"开发区西区", "保利香雪山", "开创大道北"};
	// === 花都区 ===
	public static final String[] huaduqu = new String[] { "新华", "花山", "炭步", "狮岭"};
	// === 佛山市 ===
	public static final String[] foshanqu = new String[] { "南海", "禅城", "高明", "顺德"};
	// === 增城市 ===
	public static final String[] zengchengshi = new String[] { "新塘镇", "荔城", "港口大道", 
		"广园东"};
	// === 东莞市 ===
	public static final String[] dongguanshi = new String[] { "东城", "南城", "莞城", "虎门"};
	
/*-----------------深圳------------------------------------*/	
	// === 福田区 ===
	public static final String[] futianqu = new String[] { "CBD中心区", "香蜜湖", "梅林", 
		"上沙/下沙", "华强南", "八卦岭/园岭", "车公庙", "华强北" };
	// === 宝安区 ===
	public static final String[] baoanqu = new String[] { "龙华", "港隆城", "海雅缤纷城", 
		"宝安中心区", "西乡", "新安", "民治", "沙井" };	
	// === 南山区 ===
	public static final String[] nanshanqu = new String[] { "南山中心区", "南油", "南头", "西丽", 
		"科技园", "华侨城", "蛇口", "太古城" };
	// === 龙岗区 ===
	public static final String[] longgangqu = new String[] { "龙岗中心城", "龙岗花园", "布吉", "大运", 
		"坪地", "双龙/南联", "南澳", "横岗" };
	// === 罗湖区 ===
	public static final String[] luohuqu = new String[] { "万象城", "地王大厦/KKmall", "国贸", 
		"东门", "莲塘", "笋岗", "宝安南路沿线", "火车站" };
	// === 盐田区 ===
	public static final String[] yantianqu = new String[] { "大小梅沙", "沙头角", "盐田食街"};
	
	// === 布吉区 ===
	public static final String[] bujiqu = new String[] { "布吉关", "布吉街", "丹竹头", "大芬村", "笋岗"};
/*-----------------上海商圈配置------------------------------------*/
	// === 上海 ===
	public static final String[] shanghai = new String[] { "淮海路", "陆家嘴", "徐家汇", 
		"中山公园", "人民广场", "城隍庙", "静安寺", "大宁国际商业广场" };
	
/*-----------------北京商圈配置------------------------------------*/	
	// === 北京 ===
	public static final String[] beijing = new String[] { "中关村", "双榆树", "五道口", 
		"苏州桥", "公主坟/万寿路", "远大路", "北太平庄", "五棵松" };
	// === 广州 ===
	public static final String[] guangzhou = new String[] { "珠江新城", "新塘", "荔城", 
		"天河北", "车陂/东圃", "洛溪", "王府井/东单", "番禺广场" };	
	// === 深圳 ===
	public static final String[] shenzhen = new String[] { "CBD中心区", "华强北", 
		"连城/中心城", "COCOPark/购物公园", "华侨城", "南山中心区", "宝安中心区", "龙岗中心城" };	
	
	
/*-----------------菜系配置------------------------------------*/	
	// === 菜系配置 ===
	// === 上海 ===
	public static final String[] shanghaicaixi = new String[] { "不限", "本帮/江浙菜", "西餐", 
		"日韩料理", "火锅/烧烤", "川湘菜", "闽粤菜", "东南亚菜", "新疆/清真菜", "鲁/徽菜", 
		"黔菜","咖啡厅" };
	// === 北京 ===
	public static final String[] beijingcaixi = new String[] { "不限", "北京菜", "西餐", 
		"日韩料理", "火锅/烧烤", "川湘菜", "闽粤菜", "东南亚菜", "新疆/清真菜", "鲁/徽菜", 
		"黔菜","咖啡厅" };
	// === 广州 ===
	public static final String[] guangzhoucaixi = new String[] { "不限", "闽粤菜", "东北菜", "西餐", 
		"日韩料理", "火锅/烧烤", "川湘菜", "东南亚菜", "新疆/清真菜", "鲁/徽菜", 
		"黔菜","咖啡厅" };
	// === 深圳 ===
	public static final String[] shenzhencaixi = new String[] { "不限", "闽粤菜", "江浙菜", "西餐", 
		"日韩料理", "火锅/烧烤", "川湘菜", "东南亚菜", "新疆/清真菜", "鲁/徽菜", 
		"黔菜","咖啡厅"};
	
	
	/**
	 * 根据区获取商圈列表
	 * 
	 * @param rq 区名
	 * @return 商圈列表, 未知的区返回空数组
	 */
	public static String[] pddq(String rq) {
		// This is the fallback result when no branch matches. It is a new zero-length array on
		// every call, so an unknown, empty or null name gives a result with length 0 rather than
		// null. Callers can therefore loop over the result without a null check.
		String[] returnlist = new String[0];
		// The literal is the receiver of equals, so a null rq simply fails every comparison and
		// never throws. Matching is exact, including the suffix: "黄浦" without "区" matches nothing
		// and yields the empty array.
		if ("黄浦区".equals(rq)) {
			// Only the reference is assigned, so the caller gets the very array held in the static
			// field.
			returnlist = huangpuqu;
		} else if ("卢湾区".equals(rq)) {
			returnlist = luwanqu;
		} else if ("静安区".equals(rq)) {
			returnlist = jinganqu;
		} else if ("徐汇区".equals(rq)) {
			returnlist = xuhuiqu;
		} else if ("浦东新区".equals(rq)) {
			returnlist = pudongxinqu;
		} else if ("长宁区".equals(rq)) {
			returnlist = changningqu;
		} else if ("虹口区".equals(rq)) {
			returnlist = hongkouqu;
		} else if ("杨浦区".equals(rq)) {
			returnlist = yangpuqu;
		} else if ("普陀区".equals(rq)) {
			returnlist = putuoqu;
		} else if ("闸北区".equals(rq)) {
			returnlist = zhabeiqu;
		} else if ("闵行区".equals(rq)) {
			returnlist = minhangqu;
		} else if ("闵行区".equals(rq)) {
			returnlist = minhangqu;
		} else if ("宝山区".equals(rq)) {
			returnlist = baoshanqu;
		} else if ("嘉定区".equals(rq)) {
			returnlist = jiadingqu;
		} else if ("青浦区".equals(rq)) {
			returnlist = qingpuqu;
		} else if ("奉贤区".equals(rq)) {
			returnlist = fengxianqu;
		} else if ("南汇区".equals(rq)) {
			returnlist = nanhuiqu;
		} else if ("金山区".equals(rq)) {
			returnlist = jinshanqu;
		} else if ("松江区".equals(rq)) {
			returnlist = songjiangqu;
		} else if ("崇明岛".equals(rq)) {
			// The Shanghai keys end here, and this key ends in "岛" rather than "区". A caller
			// passing "崇明区" gets the empty array.
			returnlist = chongmingdao;
		
		} else if ("朝阳区".equals(rq)) {
			// Beijing branches begin here. The branches are tested top to bottom, and the first
			// key that equals rq decides the result.
			returnlist = chaoyangqu;
		} else if ("海淀区".equals(rq)) {
			returnlist = haidianqu;
		} else if ("丰台区".equals(rq)) {
			returnlist = fengtaiqu;
		} else if ("西城区".equals(rq)) {
			returnlist = xichengqu;
		} else if ("东城区".equals(rq)) {
			returnlist = dongchengqu;
		} else if ("石景山区".equals(rq)) {
			returnlist = shijingshanqu;
		} else if ("大兴区".equals(rq)) {
			returnlist = daxingqu;
		} else if ("昌平区".equals(rq)) {
			returnlist = changpingqu;
		} else if ("近郊".equals(rq)) {
			// The key here is "近郊" without the "区" that the field's label comment shows. Passing
			// "近郊区" therefore returns the empty array, not jinjiao.
			returnlist = jinjiao;
			
		} else if ("越秀区".equals(rq)) {
			// Guangzhou branches begin here. Its "白云区", "海珠区" and other keys are distinct from
			// every Shanghai and Beijing key, so their order relative to earlier branches does not
			// change any result.
			returnlist = yuexiuqu;
		} else if ("天河区".equals(rq)) {
			returnlist = tianhequ;
		} else if ("番禺区".equals(rq)) {
			returnlist = panyuqu;
		} else if ("海珠区".equals(rq)) {
			returnlist = haizhuqu;
		} else if ("白云区".equals(rq)) {
			returnlist = baiyunqu;
		} else if ("荔湾区".equals(rq)) {
			returnlist = liwanqu;
		} else if ("黄埔区".equals(rq)) {
			// "黄埔区" differs from the Shanghai key "黄浦区" by one character ("埔" versus "浦"). The two
			// strings are not equal, so each selects its own array: "黄浦区" gives huangpuqu and
			// "黄埔区" gives huangpuqu_guanzhou.
			returnlist = huangpuqu_guanzhou;
		} else if ("萝岗区".equals(rq)) {
			returnlist = luogangqu;
		} else if ("花都区".equals(rq)) {
			returnlist = huaduqu;
		} else if ("佛山区".equals(rq)) {
			// The key is "佛山区", while the field's label comment reads "佛山市". Only "佛山区" reaches
			// foshanqu, and "佛山市" falls through to the empty array.
			returnlist = foshanqu;
		} else if ("增城市".equals(rq)) {
			// This key and the next one keep the "市" suffix, so they must be passed exactly as
			// "增城市" and "东莞市".
			returnlist = zengchengshi;
		} else if ("东莞市".equals(rq)) {
			returnlist = dongguanshi;
			
		} else if ("福田区".equals(rq)) {
			// Shenzhen branches begin here.
			returnlist = futianqu;
		} else if ("宝安区".equals(rq)) {
			returnlist = baoanqu;
		} else if ("南山区".equals(rq)) {
			returnlist = nanshanqu;
		} else if ("龙岗区".equals(rq)) {
			returnlist = longgangqu;
		} else if ("罗湖区".equals(rq)) {
			returnlist = luohuqu;
		} else if ("盐田区".equals(rq)) {
			returnlist = yantianqu;
		} else if ("布吉区".equals(rq)) {
			// This is the last branch, and no else follows it. Any rq not matched above, for
			// example "上海" or one of the cuisine names, leaves returnlist as the empty array from
			// the start of the method.
			returnlist = bujiqu;
		}
		// When a key matched, the returned array is the same object as the public static field.
		// Writing an element, as in pddq("外滩区")… or pddq("黄浦区")[0] = "x", changes what every later
		// call and every direct reader of huangpuqu sees. Callers must treat the result as
		// read-only or copy it before modifying.
		return returnlist;
	}
}
