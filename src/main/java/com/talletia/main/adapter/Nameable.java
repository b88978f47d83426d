/*
 * Lets FriendFilter match list items by their display name.
 */
package com.talletia.main.adapter;

/**所有可按名称过滤的列表之节点都实现此接口**/
public interface Nameable {
	String getName();
}
