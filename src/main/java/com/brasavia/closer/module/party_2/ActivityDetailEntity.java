package com.brasavia.closer.module.party_2;

/**
 *<p> 
 * 聚会详细实体类
 */
public class ActivityDetailEntity {
	
}
