package com.cylalix.pos.base;

/**
 * @ClassName: Marker
 * @Description: 仅仅充当一个标记的作用
 */
public interface Marker
{
}
