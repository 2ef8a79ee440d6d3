-- Receives the App's onCreate and every activity's lifecycle events.
local Application = {}

function Application:onCreate(app)
    print("Application.onCreate", app)
end

function Application:onActivityCreated(activity)
    print("Application.onActivityCreated", activity)
end

function Application:onActivityStarted(activity)
    print("Application.onActivityStarted", activity)
end

function Application:onActivityResumed(activity)
    print("Application.onActivityResumed", activity)
end

function Application:onActivityPaused(activity)
    print("Application.onActivityPaused", activity)
end

function Application:onActivityStopped(activity)
    print("Application.onActivityStopped", activity)
end

function Application:onActivitySaveInstanceState(activity)
    print("Application.onActivitySaveInstanceState", activity)
end

function Application:onActivityDestroyed(activity)
    print("Application.onActivityDestroyed", activity)
end

return Application
