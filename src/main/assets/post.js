// The post pages' shared part (1.html: a post with pictures, 2.html: sides to vote on).
// NewsWebActivity runs loadPosts(detail, session) once the page has loaded and
// RenderItemPosts(reply) after a reply is sent; taps go to the app through window.ZMBridge.
// Each page defines content(), the HTML of the post's own part.
var post = {}, token = '';

function text(s) {
	return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}
// PostsImage, PostsVote and PostsReply may come as arrays or as the JSON text of one.
function list(v) {
	if (typeof v == 'string') {
		try { v = JSON.parse(v); } catch (e) { v = []; }
	}
	return v || [];
}
function id(v) {
	return String(v == null ? '' : v);
}
// Liking, favouriting and voting need a login; the app asks for one.
function loggedIn() {
	if (token == '') {
		ZMBridge.login();
		return false;
	}
	return true;
}
function like() {
	if (!post.IsSayGood && loggedIn()) ZMBridge.like(id(post.PostsId));
}
function collect() {
	if (loggedIn()) ZMBridge.collect(id(post.PostsId));
}
function share() {
	ZMBridge.share(id(post.WebTitle), id(post.WebContent), id(post.WebImage), id(post.WebUrl));
}
function replyHtml(r, i) {
	var to = r.RepliedNickName ? '回复 ' + text(r.RepliedNickName) + '：' : '';
	return '<div class="reply" onclick="replyTo(' + i + ')"><span class="head">' + text(r.NickName) + '</span> '
		+ '<span class="time">' + text(r.CreateDate) + '</span><div>' + to + text(r.ReplyContent) + '</div></div>';
}
var replies = [];
function replyTo(i) {
	ZMBridge.postReplay(id(replies[i].Id), id(replies[i].UserInfoId));
}
function showReplies() {
	var html = '<div class="bar"><span onclick="ZMBridge.showReply(id(post.PostsId))">全部回复</span></div>';
	for (var i = 0; i < replies.length; i++) {
		html += replyHtml(replies[i], i);
	}
	document.getElementById('replies').innerHTML = html;
}

function loadPosts(json, session) {
	post = json || {};
	token = session || '';
	document.getElementById('post').innerHTML = '<div class="head" onclick="ZMBridge.pushToUser(id(post.UserInfoId))">'
		+ text(post.NickName) + '</div>'
		+ '<div class="time">' + text(post.CreateDate) + ' ' + text(post.Address) + '</div>'
		+ '<p>' + (post.DepartmentName ? '#' + text(post.DepartmentName) + '# ' : '') + text(post.Detail) + '</p>'
		+ content()
		+ '<div class="bar"><span onclick="like()">' + (post.IsSayGood ? '已赞' : '赞') + '</span>'
		+ '<span onclick="collect()">收藏</span><span onclick="share()">分享</span>'
		+ '<span onclick="ZMBridge.iamHere(id(post.PostsId))">我在这</span></div>';
	replies = list(post.PostsReply);
	showReplies();
}

// A reply just sent (the server's answer to it) goes to the top of the list.
function RenderItemPosts(json) {
	replies.unshift(json);
	showReplies();
}
