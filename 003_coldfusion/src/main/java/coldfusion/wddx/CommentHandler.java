package coldfusion.wddx;

/**
 * @suppress class CommentHandler
 */

class CommentHandler extends WddxElement {}
