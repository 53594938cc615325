/*
 * School search response: res is a SearchSchoolDetail, an ArrayResult holding SchoolDetail entries
 * with an id, a name and numeric city and province.
 */
package com.weltario.bang.model;

import java.util.ArrayList;
import java.util.List;

public class SearchSchoolItem extends Result {

    public static class SearchSchoolDetail extends ArrayResult {
        public class SchoolDetail {
            public long id;
            public String name;
            public int city;
            public int province;
        }

        public List<SchoolDetail> list = new ArrayList<SchoolDetail>();


    }

    public SearchSchoolDetail res;
}
