/*
 * Holds one page of friend search results together with the flag that ends paging.
 */
package com.dordedex.luson.breo.network.bean.response;

import com.dordedex.luson.breo.network.bean.BaseBean;

import java.util.List;

/**
 * One page of friend search results; last is true when no further page exists.
 */
public class SearchFriendResponse extends BaseBean {

    /**
     * list : []
     * last :
     */

    private List<FriendResponseBean> list;
    /**
     * A boolean defaults to false, so a page without last set looks as if more pages follow.
     */
    private boolean last;

    public List<FriendResponseBean> getList() {
        return list;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setList(List<FriendResponseBean> list) {
        this.list = list;
    }
}
