/*
 * Request body of a paged friend search: a nested ParamBean holding the search text, plus the page
 * number.
 */
package com.dordedex.luson.breo.network.bean.request;

import com.dordedex.luson.breo.network.bean.BaseBean;

/**
 * One page of a friend search: the search text in param and the 1-based page number.
 */
public class SearchFriendListRequestBean extends BaseBean {

    /**
     * param : {"search":""}
     * pageNumber :
     */

    private ParamBean param;
    /**
     * An int, so a request built without setPageNumber asks for page 0 rather than the first page,
     * 1.
     */
    private int pageNumber;

    public int getPageNumber() {
        return pageNumber;
    }

    public ParamBean getParam() {
        return param;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    /**
     * Nested so the text is sent inside a param object, as {"search": ...}.
     */
    public static class ParamBean extends BaseBean {
        /**
         * search :
         */

        private String search;

        public String getSearch() {
            return search;
        }

        public void setSearch(String search) {
            this.search = search;
        }
    }
}
