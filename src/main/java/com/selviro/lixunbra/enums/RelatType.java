package com.selviro.lixunbra.enums;

/**
 * Kind of item an interaction refers to: post, carousel, or ad.
 */
public enum RelatType {
    CIRCLE,//帖子交互
    SHUFFLING,//轮播图交互
    ADVERTISING,//广告图交互
}
