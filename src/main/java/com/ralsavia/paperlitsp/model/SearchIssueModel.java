/*
 * Wraps a copy of a base issue model and adds a fixed search rank, which getSearchRank returns.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.reader.model.IssueModel;

public class SearchIssueModel extends IssueModel {
    private final Integer rank;

    public SearchIssueModel(IssueModel baseModel, Integer rank) {
        super(baseModel);

        this.rank = rank;
    }

    public Integer getSearchRank() {
        return rank;
    }
}
