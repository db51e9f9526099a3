/*
 * Abstract serializable base for tree nodes, where each subclass must supply a string id through
 * getId.
 */
package com.calderix.frame.model;

import java.io.Serializable;

/**
 * 树的基本节点类，系统中不区分哪种树，但是必须树一定继承该类
 */
public abstract class Node implements Serializable {
    private static final long serialVersionUID = -2981167992163520694L;

    public abstract String getId();
}
