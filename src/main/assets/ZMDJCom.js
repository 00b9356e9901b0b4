/*
 * Page side of the app's JS bridge (com.ixmenix.utils.webview.ZmdjWebView). The app injects this
 * file after each page load and then calls the page's onNativeInit().
 *
 * Page to app: ZMDJCom.call(type, data, callback) posts
 * {"type", "callbackId", "data"} to window.ZMDJNative.postMessage; the app's answer comes back to
 * callback(data) by that callbackId.
 * App to page: the app calls ZMDJCom.onNativeMessage(message). A message whose responseId names a
 * waiting call goes to its callback; any other goes to the handler registered for its type
 * (ZMDJCom.registerHandler, e.g. "REFRESH_PAGE"), and when the message has a callbackId the
 * handler's return value is sent back to the app as the answer.
 */
(function () {
    if (window.ZMDJCom) {
        return;
    }
    var callbacks = {};
    var handlers = {};
    var seq = 0;

    function post(message) {
        if (window.ZMDJNative) {
            window.ZMDJNative.postMessage(JSON.stringify(message));
        }
    }

    window.ZMDJCom = {
        call: function (type, data, callback) {
            var message = {type: type, data: data || {}};
            if (typeof callback === 'function') {
                message.callbackId = 'page_cb_' + (++seq);
                callbacks[message.callbackId] = callback;
            }
            post(message);
        },

        registerHandler: function (type, handler) {
            handlers[type] = handler;
        },

        onNativeMessage: function (message) {
            var callback = message.responseId ? callbacks[message.responseId] : null;
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.data);
                return;
            }
            var handler = handlers[message.type];
            if (handler) {
                var answer = handler(message.data);
                if (message.callbackId) {
                    post({type: message.type, responseId: message.callbackId, data: answer || {}});
                }
            }
        }
    };
})();
