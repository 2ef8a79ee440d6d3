-- Receives MainActivity's callbacks. Input stays with the player unless a game adds
-- onKeyDown, onKeyUp or onTouchEvent here.
local Activity = {}

function Activity:onCreate(savedInstanceState, activity)
    print("Activity.onCreate", savedInstanceState, activity)
end

function Activity:onStart()
    print("Activity.onStart")
end

function Activity:onRestart()
    print("Activity.onRestart")
end

function Activity:onResume()
    print("Activity.onResume")
end

function Activity:onNewIntent(intent)
    print("Activity.onNewIntent", intent)
end

function Activity:onWindowFocusChanged(hasFocus)
    print("Activity.onWindowFocusChanged", hasFocus)
end

function Activity:onPause()
    print("Activity.onPause")
end

function Activity:onStop()
    print("Activity.onStop")
end

function Activity:onActivityResult(requestCode, resultCode, data)
    print("Activity.onActivityResult", requestCode, resultCode, data)
end

return Activity
