package com.jalvovo.eshieke.entity;

/**
 * 区域实体类：与商圈一样只有名称和编码
 */
public class AreaInfo extends CircleInfo {
}
