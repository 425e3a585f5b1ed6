package com.brasavia.closer.module.friend;

/**
 * 	已废弃
 * 聚一聚列表
 *
 */
public class GatherEntity {
}
