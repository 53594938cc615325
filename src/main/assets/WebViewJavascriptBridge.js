/* The page side of the app's web bridge (loaded by JsBridgeHandler.readJsBridgeScript).
   Pages call WebViewJavascriptBridge.callHandler(name, data, callback); the call reaches the app as
   a "wvjbscheme://" + JSON navigation and the app answers through responseCallbacks[callbackId](..).
   The app's page events (resume, pause, pauseCallback, destroy) reach handlers registered with
   registerHandler(name, fn). */
(function () {
    if (window.WebViewJavascriptBridge) { return; }
    var uniqueId = 1;
    var handlers = {};
    window.responseCallbacks = window.responseCallbacks || {};
    function callHandler(handlerName, data, callback) {
        var message = { handlerName: handlerName, data: data || {} };
        if (callback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            window.responseCallbacks[callbackId] = function (responseData) {
                delete window.responseCallbacks[callbackId];
                callback(responseData);
            };
            message.callbackId = callbackId;
        }
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'wvjbscheme://' + JSON.stringify(message);
        document.documentElement.appendChild(frame);
        setTimeout(function () { document.documentElement.removeChild(frame); }, 0);
    }
    function registerHandler(name, fn) { handlers[name] = fn; }
    function _handleEvent(name, data) { if (handlers[name]) { handlers[name](data); } }
    window.WebViewJavascriptBridge = { callHandler: callHandler, registerHandler: registerHandler, _handleEvent: _handleEvent };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(readyEvent);
})();
