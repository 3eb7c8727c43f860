package com.selviro.lixunbra.net.dto;

import com.selviro.lixunbra.net.dto.base.BaseUrlDTO;

/**
 * 评论详情
 *
 */
public class CommentDTO extends BaseUrlDTO {

}
