/*
 * Request for the department list: the constructor fixes the endpoint, and the city and client id
 * come from this class's own fields.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:获取部门列表信息
 */
public class GetDepartmentRequestData extends JSONRequestData {
    /**
     * Both accessor pairs override the base ones, so getCity and getClientId return 1049 and 15403
     * here until their setters are called.
     */
    private int City = 1049;
    private int ClientId = 15403;

    public GetDepartmentRequestData() {
        setRequestUrl("http://api.newsapp.example//api/Public/GetDepartment");
    }

    @Override
    public int getCity() {
        return City;
    }

    @Override
    public void setCity(int city) {
        this.City = city;
    }

    @Override
    public int getClientId() {
        return ClientId;
    }

    @Override
    public void setClientId(int clientId) {
        this.ClientId = clientId;
    }

}
