package com.lorsafen.android.games.keyboard;

/** Internal state machine of the option selector */
enum SelectorState
{
   /** Initial state, no user activity */
   eNone,
   /** User has pressed the finger, the slider moves to the option under it */
   eMoveToOptionAndWaitSliding,
   /** The user has released the hold, but the slider is still moving to the position */
   eMoveToOptionAndCommit,
   /** The user has moved the finger far enough, the slider follows it */
   eFollowFinger;
}
