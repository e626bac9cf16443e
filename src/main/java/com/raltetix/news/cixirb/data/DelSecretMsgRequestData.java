/*
 * Request to delete a private message: the constructor fixes the endpoint, and callers set the
 * message Id and the source user id.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:删除私信接口
 **/
public class DelSecretMsgRequestData extends JSONRequestData{
   /**
    * Id has package access, unlike the private field below, so classes in this package can also
    * set it directly.
    */
   int Id;
    private long sourceUserId;
    public DelSecretMsgRequestData() {
        setRequestUrl("http://api.newsapp.example//api/UserInfo/DelSecretMsg");
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }
}
