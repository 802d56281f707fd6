package com.pelvavia.bianlichengclient.Bean;

/**
 * 微潮货品的javabean
 */

public class WeicCyInfo {
}
