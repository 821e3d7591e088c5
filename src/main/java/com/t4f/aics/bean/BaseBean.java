package com.t4f.aics.bean;

/**
 * 数据类的基类
 */
public class BaseBean {
}
