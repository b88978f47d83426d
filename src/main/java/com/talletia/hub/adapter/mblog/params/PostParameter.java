/*
 * Holds one name/value pair, with an optional file, and gives it value equality, a matching hash
 * and an ordering. Pairs sort by name first and then by value.
 */
package com.talletia.hub.adapter.mblog.params;

import java.io.File;
import java.io.Serializable;

/**
 * HTTP请求参数实体类
 *
 */
public final class PostParameter implements Serializable, Comparable {
    
    /**
     * Name and value are never checked for null here, so a null in either makes compareTo, equals
     * and hashCode throw NullPointerException.
     */
    String name;
    String value;
    
    /** 文件 */
    private File file = null;
    
    /** 构造函数 */
    public PostParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
    	PostParameter para = this;
		return para.name;
	}


	public String getValue() {
    	PostParameter para = this;
		return para.value;
	}

    /**
     * Any argument that is not a PostParameter throws ClassCastException. Values are compared as
     * strings, so ("a","10") sorts before ("a","2") because '1' is less than '2'. The file takes
     * no part in ordering.
     */
    public final int compareTo(Object o) {
        PostParameter that = (PostParameter) o;
        int compared;
        compared = this.name.compareTo(that.name);
        if (0 == compared) {
            compared = this.value.compareTo(that.value);
        }
        return compared;
    }

    public final boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof PostParameter)) {
            return false;
        }
        PostParameter that = (PostParameter) o;
        // Unlike compareTo, equality also requires the same file, with two null files counting as
        // equal.
        return (null == file ? null == that.file : file.equals(that.file))
                && this.name.equals(that.name) && this.value.equals(that.value);
    }

    /**
     * Mixes name, value and file with the usual multiplier of 31, the same three fields equals
     * compares, so equal pairs get equal hashes.
     */
    public final int hashCode() {
        int result = name.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + (null != file ? file.hashCode() : 0);
        return result;
    }

    public final String toString() {
        return "PostParameter{" + "name='" + name + '\'' + ", value='" + value + '\''
                + ", file=" + file + '}';
    }

}
