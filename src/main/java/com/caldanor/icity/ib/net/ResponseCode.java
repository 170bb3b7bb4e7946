package com.caldanor.icity.ib.net;

/**
 * Result codes are four-character strings. The leading zeros matter, so compare them with equals()
 * and never parse to int, which would turn "0093" into 93.
 */
public interface ResponseCode {

    /**
     * Only 0000 is noted as success. Every other code here carries some other outcome.
     */
    String CODE_0000 = "0000";  //成功
    String CODE_0001 = "0001";  //已有相同的记录
    String CODE_0002 = "0002";  //输入参数有误
    String CODE_0003 = "0003";  //服务器处理失败
    String CODE_0007 = "0007";  //密码未设置
    String CODE_0009 = "0009";  //查询结果为空
    /**
     * Declared out of numeric order. The value identifies a code, not its position.
     */
    String CODE_0016 = "0016";  //登录注册扩展 第三方openId登录注册
    String CODE_0010 = "0010";  //用户已经被添加
    String CODE_0013 = "0013";  //手机号已注册
    String CODE_0014 = "0014";  //当前用户未认证
    String CODE_0093 = "0093";  //token失效

    String CODE_0601 = "0601";  //验证码错误

    String CODE_0603 = "0603";  //密码错误
    String CODE_0604 = "0604";  //用户不存在
    String CODE_0602 = "0602";  //手机号未注册
    String CODE_0605 = "0605";  //密码错误次数达到限制
    String CODE_0606 = "0606";  //获取验证码失败
    String CODE_0607 = "0607";  //今日发送次数已达上限(OP访问接口)
    /**
     * This has the same note as 0601. Both report a wrong verification code, so a check for that
     * case needs both values.
     */
    String CODE_0608 = "0608";  //验证码错误
    String CODE_0609 = "0609";  //验证码因输入次数达到上限而失效(OP访问接口)
    String CODE_0610 = "0610";  //无效的验证码
    String CODE_0611 = "0611";  //该openid验证码次数已达到限制
    String CODE_0612 = "0612";  //该openid发送次数已达到限制

    String CODE_0800 = "0800";  //您已认证过
    String CODE_0801 = "0801";  //此卡号/身份证已被绑定过
    String CODE_0802 = "0802";  //未绑定银行卡

    String CODE_1001 = "1001";  //openId已被注册

    String CODE_1100 = "1100";  //intentId已被经过新用户认证

    String CODE_1200 = "1200";  //该openid认证次数已达上限

    String CODE_2000 = "2000";  //系统异常
    String CODE_2001 = "2001";  //该意见还在审核中
    String CODE_2002 = "2002";  //已连续处理该意见10次
    String CODE_2003 = "2003";  //处理失败
    String CODE_2004 = "2004";  //已人为处理
    String CODE_2006 = "2006";  //发券数量不足
    String CODE_2008 = "2008";  //推送次数超限

    String CODE_2101 = "2101";  //请检查图片名称

    String CODE_2201 = "2201";  //该供稿方token已失效

    String CODE_2202 = "2202";  //不存在该供稿方
    String CODE_2204 = "2204";  //打赏超出最大数量
    String CODE_2205 = "2205";  //打赏额度已满
    String CODE_2206 = "2206";  //不能打赏自己发布的新闻
    String CODE_2208 = "2208";  //该用户尚未注册或未认证
    String CODE_2209 = "2209";  //该供稿方尚未申请加入记者团
    String CODE_2210 = "2210";  //该供稿方尚未认证通过
    String CODE_2213 = "2213";  //该新闻不存在、被审核删除或不支持打赏
    String CODE_2215 = "2215";  //不存在该新闻
    String CODE_2216 = "2216";  //打赏次数超出最大次数

    String CODE_2401 = "2401";  //该车机组织不存在
    String CODE_2402 = "2402";  //该组织标识错误
    String CODE_2403 = "2403";  //不能搜索一个空的关键字
    String CODE_2404 = "2404";  //空数据，组织无效
    String CODE_2410 = "2410";  //不存在该组织、或该组织操作权限不足
    String CODE_2411 = "2411";  //创建组织错误
    String CODE_2412 = "2412";  //不存在该车机信息或该车机无权限
    String CODE_2413 = "2413";  //该MAC地址取车机配置为空
    String CODE_2414 = "2414";  //需要填写的未同步数据实体为空
    String CODE_2415 = "2415";  //数据格式异常
    String CODE_2416 = "2416";  //已存在相同车牌或相同车架号的两辆车
    String CODE_2417 = "2417";  //同步数据时发现该车机已与其他已知车辆信息解绑
    String CODE_2418 = "2418";  //当前组织下集团码已存在
    String CODE_2420 = "2420";  //已存在下级车机组织
    

    String CODE_2601 = "2601";  //十堰车辆剩余点卷数量不足
    String CODE_2602 = "2602";  //十堰车辆无点券数据
    String CODE_2603 = "2603";  //车辆点券发放日志已存在
    String CODE_2604 = "2604";  //车辆点券消耗日志已存在
    String CODE_2605 = "2605";  //集团无点券配置
    String CODE_2607 = "2607";  //十堰车辆车主信息不存在
    String CODE_2608 = "2608";  //车辆点券剩余量异常
    String CODE_2609 = "2609";  //票根不存在或有问题

    String CODE_6000 = "6000";  //已放弃对会话的控制
    String CODE_6003 = "6003";  //不予通过

}
