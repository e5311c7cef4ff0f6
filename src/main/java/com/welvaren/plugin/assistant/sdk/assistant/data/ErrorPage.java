/*
 * Holds a complete HTML error page as one static string. The page has a reset stylesheet, a
 * centred error line, a cause line and a reload link. The class has no methods, so callers read
 * the field directly.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

/**
 * html assets to show when network error
 */
public class ErrorPage {
	/**
	 * Public and not final, so any code can replace the page at runtime. The text is joined from
	 * literal pieces padded with tabs and spaces, which HTML collapses as whitespace. The viewport
	 * meta fixes the scale at 1.0 and disables zoom, and format-detection stops phone numbers and
	 * emails from becoming links. The reload link is the relative address error.html, so where it
	 * leads depends on the base URL the string is loaded with. The icon_net paragraph sets height
	 * and padding but no background image, so it shows as empty space above the message.
	 */
	public static String ERROR_PAGE_HTML = "<!DOCTYPE html>   " +
			"\t<html>   " +
			"\t<head>   " +
			"\t    <meta http-equiv='Content-Type' content='text/html; charset=utf-8'/> " +
			"\t    <meta id='viewport' name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no' />     " +
			"\t    <meta name='format-detection' content='telephone=no,email=no'> " +
			"\t    <title>wap Moble</title>   " +
			"\t    <meta name='keywords' content='' />  " +
			"\t    <meta name='description' content='' />     " +
			"\t    <style>    " +
			"\t    \thtml, body, div, span, applet, object, iframe,h1, h2, h3, h4, h5, h6, p, blockquote, pre,a, abbr, acronym, address, big, cite, code,del, dfn, em, img, ins, kbd, q, s, samp,small, strike, strong, sub, sup, tt, var,b, u, i, center,dl, dt, dd, ol, ul, li,fieldset, form, label, legend,table, caption, tbody, tfoot, thead, tr, th, td,article, aside, canvas, details, embed, figure, figcaption, footer, header, hgroup, menu, nav, output, ruby, section, summary,time, mark, audio, video {margin: 0;padding: 0;border: 0;font-size: 100%;font: inherit;\tvertical-align: baseline;outline:0 none;}" +
			"\t\t/* HTML5 display-role reset for older browsers */  " +
			"\t\tarticle, aside, details, figcaption, figure, footer, header, hgroup, menu, nav, section {display: block;}    " +
			"\t\tbody {line-height: 1;}   " +
			"\t\tol, ul, li {list-style: none;} " +
			"\t\tblockquote, q {\tquotes: none;} " +
			"\t\tblockquote:before,blockquote:after,q:before,q:after{content: '';content: none;}    " +
			"\t\ttable{border-collapse: collapse;border-spacing:0;} " +
			"\t\timg{border:0;max-width:100%;vertical-align:middle} " +
			"\t    \tbody,a,p{font:14px/1.5pt 'Microsoft Yahei',Arial,Helvetica,sans-serif;;color:#333333}" +
			"\t\t\tbody{background:#efefef}   " +
			"\t\t\ta{text-decoration:none;}   " +
			"\t    \tarticle{" +
			"\t\t\t\tpadding:0 12px;  " +
			"\t\t\t\t   " +
			"\t\t\t}" +
			"\t    \t.error{" +
			"\t\t\t\tfont-size:20px;  " +
			"\t\t\t\ttext-align:center;     " +
			"\t\t\t\tline-height:26px;" +
			"\t\t\t}" +
			"\t\t\t.cause{" +
			"\t\t\t\tline-height:22px;" +
			"\t\t\t\tpadding:10px 0 20px;   " +
			"\t\t\t\ttext-align:center;     " +
			"\t\t\t\tcolor:#838383;   " +
			"\t\t\t}" +
			"\t\t\t.loadbtn{    " +
			"\t\t\t\ttext-align:center;     " +
			"\t\t\t}" +
			"\t\t\t.again_load{ " +
			"\t\t\t\tdisplay:inline-block;  " +
			"\t\t\t\ttext-align:center;     " +
			"\t\t\t\tline-height:48px;" +
			"\t\t\t\theight:48px;     " +
			"\t\t\t\twidth:60%; " +
			"\t\t\t\tborder-radius:5px;     " +
			"\t\t\t\tbackground:#FFFFFF;    " +
			"\t\t\t\tbox-shadow:0 0 3px rgba(0,0,0,.1); " +
			"\t\t\t}" +
			"\t\t\t.icon_net{   " +
			"\t\t\t\tpadding:20px 0;  " +
			"\t\t\t\theight:82px;     " +
			"\t\t\t\tbackground-size:auto 82px;   " +
			"\t\t\t}" +
			"\t    </style>   " +
			"\t</head>  " +
			"\t<body>   " +
			"\t\t<article>  " +
			"\t\t\t<section class='backnone'> " +
			"\t\t\t\t<p class='icon_net'></p>     " +
			"\t\t\t\t<p class='error'>This page can't interview </p>  " +
			"\t\t\t\t<p class='cause'>Maybe the network isn't work</p>  " +
			"\t\t\t\t<p class='loadbtn'><a href='error.html' class='again_load'>Reload the page</a></p>" +
			"\t\t\t</section>   " +
			"\t\t</acticle> " +
			"\t</body>  " +
			"\t</html>";
}
