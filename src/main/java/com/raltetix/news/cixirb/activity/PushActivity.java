/*
 * Routes a tapped push notification from its intent extras, then finishes without showing anything
 * itself. When the application instance exists and its stepMain flag is set, the Type extra picks
 * the screen to open directly; when the flag is clear, every extra is forwarded to LoadingActivity
 * instead. If the application instance is null, nothing is started.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.data.NewsData;

public class PushActivity extends Activity {
    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String strUrl = getIntent().getStringExtra("Url");
        String strId = getIntent().getStringExtra("Id");
        String strType = getIntent().getStringExtra("Type");
        
        String strNotifyTitle = getIntent().getStringExtra("NotifyTitle");
        String strNotifyDesc = getIntent().getStringExtra("NotifyDesc");
               
   if(XiaoDingApplication.getInstance()!=null)
   {
   if(XiaoDingApplication.getInstance().stepMain)
   {
	   if("1".equals(strType))
	   {
		   // Type 1 opens the post only when the id is not "0"; the id is parsed as a long and the
		   // type as an int, so a non-numeric id throws here.
		   if(!"0".equals(strId))
			{
				Intent m_intent = new Intent(PushActivity.this, NewsWebActivity.class);
				m_intent.putExtra("postId", Long.parseLong(strId));
				m_intent.putExtra("postType", Integer.parseInt(strType));
				m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivityForResult(m_intent, 101);
			}	
	   }
	   else if("2".equals(strType))
	   {
		   Intent m_intent = new Intent(PushActivity.this, OtherWebActivity.class);
		   m_intent.putExtra("title", strNotifyTitle);
		   m_intent.putExtra("webUrl", strUrl);	
		   // An empty title replaces both title and content with a fixed recommendation text; a
		   // null title takes the else branch, and either way the title put just above is
		   // overwritten.
		   if("".equals(strNotifyTitle))
		   {
			   m_intent.putExtra("title", "慈溪新闻为您推荐，点我点我！");  
			   m_intent.putExtra("mContent", "慈溪新闻为您推荐，点我点我！");  
		   }
		   else
		   {
			   m_intent.putExtra("title", strNotifyTitle); 
			   m_intent.putExtra("mContent", strNotifyDesc);  
		   }
		    m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivityForResult(m_intent, 102);
	   }
	   else if("3".equals(strType))
	   {
		   Intent m_intent = new Intent(PushActivity.this, WebNewsActivity.class);
			NewsData m_newsdata = new NewsData();
			
			m_newsdata.setId(Integer.parseInt(strId));
			m_newsdata.setUrl(strUrl);
			m_newsdata.setTitle(strNotifyTitle);
			m_newsdata.setDescription(strNotifyDesc);
			m_newsdata.setWebContent(strNotifyDesc);
			m_newsdata.setWebImage("http://mall.newsapp.example/images/appicon.png");  
			m_newsdata.setWebTitle(strNotifyTitle);  
			m_newsdata.setWebUrl(strUrl);    
			// The view count is set to -1, and the web image comes from a fixed icon URL rather
			// than from the extras.
			m_newsdata.setViewCount(-1);

			Bundle mbundle = new Bundle();
			mbundle.putSerializable("newsdata", m_newsdata);
			m_intent.putExtras(mbundle);  

		    m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivityForResult(m_intent, 103);
	   }
   }
   else
   {
	   Intent m_intent = new Intent(PushActivity.this, LoadingActivity.class);
	   // The push flag is false when either Type or Id is "0" and true otherwise, including when
	   // either extra is null.
	   if(!"0".equals(strType)&&!"0".equals(strId))
		{
			m_intent.putExtra("INTENT_ISPUSH", true);
		}
		else 
		{
			m_intent.putExtra("INTENT_ISPUSH", false);
		}
			
		m_intent.putExtra("Id", strId);
		m_intent.putExtra("Type", strType);
		m_intent.putExtra("Url", strUrl);
		m_intent.putExtra("NotifyTitle", strNotifyTitle);
		m_intent.putExtra("NotifyDesc", strNotifyDesc);
		m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(m_intent);
   }
   }
	PushActivity.this.finish();
    }
    
}
