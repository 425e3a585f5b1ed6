package com.brasavia.closer.module.friend;

/**
 * 		已废弃
 * 邀请实体类
 *
 */
public class InviteEntity {
}
