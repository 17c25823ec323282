package com.zaltevel.nalichi.model;

/**
 * 菜谱
 */
public class CookBookBean {
}
